/*
 * Parameters from the WeChat pay endpoint, passed whole to WxApiHelper.pay.
 */
package cn.jalrenia.userapp.coupon.pay

import android.support.annotation.Keep

@Keep
class WechatPayBean{
    var partnerid:String=""
    var prepayid:String=""
    var timestamp:String=""
    var noncestr:String=""
    var sign:String=""

}

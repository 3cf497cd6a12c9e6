/*
 * Order data for the pay screen; its id is sent when paying.
 */
package cn.jalrenia.userapp.coupon.pay

import android.support.annotation.Keep

@Keep
class PayDetails{

    var id:Int=0

    var shopName:String=""

    var amount:String=""

    var priductName:String=""

    var rule:String=""
}

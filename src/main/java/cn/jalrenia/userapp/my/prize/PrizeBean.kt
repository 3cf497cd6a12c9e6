/*
 * Carries one prize record from the prize detail request, with times in epoch seconds and an
 * optional delivery address.
 */
package cn.jalrenia.userapp.my.prize

import android.support.annotation.Keep

@Keep
class PrizeBean {
    var seq = ""
    var status = ""
    var prize = ""      //礼品名称
    var title = ""      //礼品来源
    var use_code = ""   //兑换码
    var created_at = 0L //获奖时间
    var start_at = 0L   //有效期开始时间
    var end_at = 0L     //有效期结束时间

    var addressStatus:PrizeAddressBean? = null
    var delivery_num = ""   //物流号
}

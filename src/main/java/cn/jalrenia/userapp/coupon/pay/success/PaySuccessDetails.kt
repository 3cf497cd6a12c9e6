/*
 * Carries the pay-success response that PddPaySuccessViewModel fetches and PddPaySuccessActivity
 * renders.
 */
package cn.jalrenia.userapp.coupon.pay.success

import android.support.annotation.Keep
import cn.jalrenia.userapp.coupon.pdd.PddUserBean
import cn.jalrenia.userapp.data.ShareBean

@Keep
class PaySuccessDetails {
    var groupSize = 0
    var needNum = 0
    var ruleUrl: String? = null
    /**
     * Seconds; the activity multiplies it by 1000 before formatting.
     */
    var timeLeft: Long = 0
    var share: ShareBean? = null

    var user: List<PddUserBean>? = null

}

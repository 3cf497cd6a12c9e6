/*
 * Holds one joinable group: people still needed, time left, group size, owner name and member
 * users.
 */
package cn.jalrenia.userapp.coupon.pdd.details

import android.support.annotation.Keep
import cn.jalrenia.userapp.coupon.pdd.PddUserBean

@Keep
class JoinPddBean {
    var needNum=""
    var timeLeft = 0L
    var groupSize = 0
    var ownerName = ""

    var user: List<PddUserBean>? = null
}

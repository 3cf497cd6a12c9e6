/*
 * Holds one reward entry; every field starts at zero or an empty string, never null.
 */
package cn.jalrenia.userapp.coupon.pdd.join

import android.support.annotation.Keep

@Keep
class JoinPddRewardBean {
    var id: Int = 0
    var title: String = ""
    var image: String = ""
    var url: String = ""
    var status: String = ""
}

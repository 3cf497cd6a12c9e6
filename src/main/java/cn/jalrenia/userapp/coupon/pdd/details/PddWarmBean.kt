/*
 * One tip entry; PddWarmView shows it only when both title and value are non-empty.
 */
package cn.jalrenia.userapp.coupon.pdd.details

import android.support.annotation.Keep

@Keep
class PddWarmBean {
    var title: String = ""
    var value: String = ""
}

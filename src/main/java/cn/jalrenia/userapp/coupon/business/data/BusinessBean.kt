/*
 * Holds one shop event shown as a list row; seq is passed on as the details-screen id.
 */
package cn.jalrenia.userapp.coupon.business.data

import android.support.annotation.Keep

@Keep
class BusinessBean {
    var seq: Int = 0
    var title: String = ""
    var startDate: String = ""
    var endDate: String = ""
    var image: String = ""
    var shopName: String = ""
}

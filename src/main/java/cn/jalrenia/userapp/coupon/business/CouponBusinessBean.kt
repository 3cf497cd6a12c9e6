/*
 * Holds one shop row of the business list. @Keep stops code shrinking from removing or renaming
 * the class and its fields.
 */
package cn.jalrenia.userapp.coupon.business

import android.support.annotation.Keep

@Keep
class CouponBusinessBean {
    var couponId: String = ""
    var image: String = ""
    var shopName: String = ""
    var shopId: String = ""
    var categoryName: String = ""
    var areaName: String = ""
    var couponName: String = ""
    var groupName: String = ""
    var distance: Float? = null
    var lat: String? = null
    var lng: String? = null
}

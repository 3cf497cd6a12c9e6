/*
 * Shop info: name, coordinates held as nullable strings, phone, and address text.
 */
package cn.jalrenia.userapp.coupon.pdd.details

import android.support.annotation.Keep

@Keep
class PddShopBean {
    var name: String = ""
    var lng: String? = null
    var lat: String? = null
    var phoneNum: String? = ""
    var addressDetail: String = ""
    var nearAddress: String = ""
}

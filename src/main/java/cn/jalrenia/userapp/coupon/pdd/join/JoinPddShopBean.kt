/*
 * Holds one shop; distance and coordinates are strings, and every field starts empty.
 */
package cn.jalrenia.userapp.coupon.pdd.join

import android.support.annotation.Keep

@Keep
class JoinPddShopBean {
    var id: Int = 0
    var name: String = ""
    var distance: String= ""
    var location: String= ""
    var lat: String= ""
    var lng: String= ""
}

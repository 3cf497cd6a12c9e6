/*
 * Holds one product entry with a group size, id, title, image and two price strings.
 */
package cn.jalrenia.userapp.coupon.business.data

import android.support.annotation.Keep

@Keep
class BusinessPddBean {
    var groupSize: Int = 0
    var id: Int = 0
    var title: String = ""
    var image: String = ""
    var price: String = ""
    var discountedPrice: String = ""
}

/*
 * Holds a coupon page's top ad images and event items; each is null when absent.
 */
package cn.jalrenia.userapp.coupon

import android.support.annotation.Keep
import cn.jalrenia.userapp.data.ImageEntity

@Keep
class CouponPageBean {
    var topAd: List<ImageEntity>? = null
    var event: List<SelecteBean>? = null
}

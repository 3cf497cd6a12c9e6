package cn.jalrenia.userapp.home.data

import android.support.annotation.Keep

/**
 * ShopAdapter row data. shopId is stringified for the intent, and distance stays null when absent.
 */
@Keep
class ShopBean {


    var shopId: Int = 0

    var shopName: String = ""

    var image: String = ""

    var categoryName: String = ""

    var areaName: String = ""

    var couponName: String = ""

    var couponId:String= ""

    var distance: Float? = null

}

/*
 * Holds a shop's details: name, hours, address, phone and coordinates kept as strings, plus a
 * nullable rule, banner strings, product list and event list.
 */
package cn.jalrenia.userapp.coupon.business.details

import android.support.annotation.Keep
import cn.jalrenia.userapp.coupon.business.data.BusinessBean
import cn.jalrenia.userapp.coupon.business.data.BusinessPddBean

@Keep
class BusinessDeatilsBean{
    var id = 0
    var name = ""
    var openTime = ""
    var closeTime = ""
    var addressDetail = ""
    var phoneNum = ""
    var lat = ""
    var lng = ""
    var nearAddress = ""
    var rule: BusinessRule? = null
    var banner: List<String>? = null
    var GroupProduct: List<BusinessPddBean>? = null
    var ShopEvent: List<BusinessBean>? = null
}

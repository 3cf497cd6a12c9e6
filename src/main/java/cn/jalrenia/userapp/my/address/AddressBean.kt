/*
 * Holds one shipping address as Gson parses it, with region ids stored as strings beside their
 * display names and is_default as an int flag.
 */
package cn.jalrenia.userapp.my.address

import android.support.annotation.Keep

@Keep
class AddressBean {
    var seq: Int = 0
    var user_name: String = ""
    var user_phone_num: String = ""
    var address_detail: String = ""
    var province: String = ""
    var city: String = ""
    var area: String = ""
    var is_default: Int = 0
    var province_name: String = ""
    var city_name: String = ""
    var area_name: String = ""
}

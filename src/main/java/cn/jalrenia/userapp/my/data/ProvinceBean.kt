/*
 * Mutable province record nesting cities, which nest areas; toString returns the name.
 */
package cn.jalrenia.userapp.my.data

import android.support.annotation.Keep

@Keep
class ProvinceBean {
    var name = ""
    var seq = 0
    var city: List<CityBean> = ArrayList()

    override fun toString(): String {
        return name
    }
}

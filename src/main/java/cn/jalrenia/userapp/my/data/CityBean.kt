/*
 * Mutable city record nesting its list of areas; toString returns only the name.
 */
package cn.jalrenia.userapp.my.data

import android.support.annotation.Keep

@Keep
class CityBean {
    var name = ""
    var seq = 0
    var province = 0
    var area: List<AreaBean> = ArrayList()


    override fun toString(): String {
        return name
    }
}

/*
 * Mutable area record; toString returns just the name, so printing it shows only that.
 */
package cn.jalrenia.userapp.my.data

import android.support.annotation.Keep

@Keep
class AreaBean {

    var name = ""
    var seq = 0
    var city = 0

    override fun toString(): String {
        return name
    }

}

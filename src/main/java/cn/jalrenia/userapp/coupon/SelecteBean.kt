/*
 * Mutable featured-entry record; @Keep stops shrinking from removing or renaming it.
 */
package cn.jalrenia.userapp.coupon

import android.support.annotation.Keep

@Keep
class SelecteBean() {

    var id: Int = 0
    var title: String = ""
    var description: String = ""
    var image: String = ""
    var url: String = ""
}

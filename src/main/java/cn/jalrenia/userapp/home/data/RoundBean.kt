package cn.jalrenia.userapp.home.data

import android.support.annotation.Keep

/**
 * Home round entry holding only a title, empty by default.
 */
@Keep
class RoundBean {

    var title: String = ""
}

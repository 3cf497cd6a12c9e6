/*
 * Ball section of the home response: a now entry and a list of strings.
 */
package cn.jalrenia.userapp.home.data

import android.support.annotation.Keep

@Keep
class BallBean {

    var now: NowBean? = null
        private set
    var current: List<String>? = null


}

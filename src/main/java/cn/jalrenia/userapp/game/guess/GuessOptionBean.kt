/*
 * Holds one quiz option: an integer id with string odds and title.
 */
package cn.jalrenia.userapp.game.guess

import android.support.annotation.Keep

@Keep
class GuessOptionBean {

    var option_id: Int = 0

    var odds: String = ""

    var title: String = ""

}

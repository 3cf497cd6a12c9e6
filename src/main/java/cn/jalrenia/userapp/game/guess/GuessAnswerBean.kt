/*
 * Holds one quiz answer record; odds and both point amounts are strings with non-null defaults.
 */
package cn.jalrenia.userapp.game.guess

import android.support.annotation.Keep

@Keep
class GuessAnswerBean {

    var created_at: Long = 0

    var id: Int = 0

    var is_answer: Int = 0

    var odds: String = ""

    var spend_point: String = ""

    var title: String = ""

    var win_point: String = ""


}

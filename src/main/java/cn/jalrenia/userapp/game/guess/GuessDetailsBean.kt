/*
 * Holds one quiz with nullable GuessOptionBean and GuessAnswerBean lists; isIng starts true, and
 * is_done is an integer.
 */
package cn.jalrenia.userapp.game.guess

import android.support.annotation.Keep

@Keep
class GuessDetailsBean {

    var id: Int = 0
    var optionList: List<GuessOptionBean>? = null
    var myQuizList: List<GuessAnswerBean>? = null
    var quizTitle: String = ""
    var image: String = ""
    var isIng: Boolean = true
    var time: Long = 0

    var is_done: Int = 0
}

/*
 * Quiz page payload with two mutable GuessDetailsBean lists, plus ruleUrl, which GuessActivity's
 * rules action reads.
 */
package cn.jalrenia.userapp.game.guess

import android.support.annotation.Keep
import cn.jalrenia.userapp.data.ShareBean

@Keep
class GuessBean {

    var codeSum: Int = 0

    var quizList: MutableList<GuessDetailsBean>? = null

    var overList: MutableList<GuessDetailsBean>? = null

    var ruleUrl: String? = null

    var share: ShareBean? = null
}

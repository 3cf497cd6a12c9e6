/*
 * Holds one draw's data; only ruleUrl and winner_number are nullable, and every other field has a
 * non-null default.
 */
package cn.jalrenia.userapp.game.data

import android.support.annotation.Keep

@Keep
class LotteryBean {

    var drawing_num: String = ""

    var codeSum: Int = 0

    var enweekdayd_at: String = ""

    var end_at: Long = 0

    var ruleUrl: String? = null

    var thisCodeSum: Int = 0

    var time: Long = 0

    var winner_number: List<String>? = null
}

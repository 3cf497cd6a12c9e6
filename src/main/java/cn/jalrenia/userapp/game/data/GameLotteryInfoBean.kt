/*
 * Nullable holder for one draw's details: a drawing_num, a number list, six Point strings and six
 * matching winner Num strings.
 */
package cn.jalrenia.userapp.game.data

import android.support.annotation.Keep

@Keep
class GameLotteryInfoBean {

    var end_at: Long? = null

    var drawing_num: String? = null

    var number: List<String>? = null

    var fivePoint: String? = null

    var fourPoint: String? = null

    var onePoint: String? = null

    var sixPoint: String? = null

    var threePoint: String? = null

    var twoPoint: String? = null

    /**
     * The only non-null field here; it starts true while every other field starts null.
     */
    var isFold: Boolean = true

    var winnerFiveNum: String? = null

    var winnerFourNum: String? = null

    var winnerOneNum: String? = null

    var winnerSixNum: String? = null

    var winnerThreeNum: String? = null

    var winnerTwoNum: String? = null

}

/*
 * Holds one past draw record; only the number list may be null.
 */
package cn.jalrenia.userapp.game.data

import android.support.annotation.Keep

@Keep
class GameLotteryRecordBean {

    var created_at: Long = 0
    var drawing_num: String = ""
    var number: List<String>? = null
    var winner_num: Int = 0

}

/*
 * Holds one ranking row; all three fields are nullable strings that start null.
 */
package cn.jalrenia.userapp.game.data

import android.support.annotation.Keep

@Keep
class GameRankBean {

    var gucessCount: String? = null

    var nickname: String? = null

    var winnerCount: String? = null
}

/*
 * Pairs a GameBean list with a LotteryBean; both are read-only outside this class.
 */
package cn.jalrenia.userapp.game.data

import android.support.annotation.Keep

@Keep
class GameDetailsBean {

    var gameList: List<GameBean>? = null
        private set

    var winerPrev: LotteryBean? = null
        private set

}

/*
 * Three separately nullable record lists: all records, those awaiting a draw, and wins.
 */
package cn.jalrenia.userapp.game.guess.record

import android.support.annotation.Keep

@Keep
class GuessRecordResultBean {
    var allQuizList: List<GuessRecordBean>? = null
    var allWaitList: List<GuessRecordBean>? = null //待开奖
    var allwinList: List<GuessRecordBean>? = null //已中奖
}

/*
 * One guess record bound to a list row; @Keep stops shrinking from renaming it.
 */
package cn.jalrenia.userapp.game.guess.record

import android.support.annotation.Keep

@Keep
class GuessRecordBean {
    var title: String = "" //	问题说明
    var created_at: Long = 0 //	竞猜时间
    var title_option: String = "" //	我猜
    var odds: Float? = 0f //	赔率
    var spend_point: Int = 0 //	投入
    var is_done: Int = 0
    var is_win: Int = 0
    var win_point: String = "" //	获得喜豆点
    var status: String = ""
    var rightTitle: String = ""
    /**
     * Defaults to ALL, which the adapter renders without status flags.
     */
    var recordType: RecordType = RecordType.ALL
}

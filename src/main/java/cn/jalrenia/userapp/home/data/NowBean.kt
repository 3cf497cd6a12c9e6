/*
 * Mutable holder of three nullable strings, all null until set.
 */
package cn.jalrenia.userapp.home.data

import android.support.annotation.Keep

/**
 * 当前一期: 期号, 奖池及开奖时间
 */
@Keep
class NowBean {
    var number: String? = null
    var prize: String? = null
    var endAt: String? = null
}

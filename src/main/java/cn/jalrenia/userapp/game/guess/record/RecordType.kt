/*
 * Record categories used to choose a list and tag its rows.
 */
package cn.jalrenia.userapp.game.guess.record

import android.support.annotation.Keep

@Keep
enum class RecordType {
    ALL, WAIT, WIN, UN_WIN
}

/*
 * Mutable holder for one game entry; each field starts with a non-null default.
 */
package cn.jalrenia.userapp.game.data

import android.support.annotation.Keep

@Keep
class GameBean {

    var game_type: Int = 0

    var id: String = ""

    var image: String = ""

    var name: String = ""

    var url: String = ""
}

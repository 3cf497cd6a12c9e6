package cn.jalrenia.userapp.home.data

import android.support.annotation.Keep

/**
 * Home game entry. GameAdapter opens url by gameType "0", "1" or "2".
 */
@Keep
class GameBean {

    var id: Int = 0

    var image: String = ""

    var url: String = ""

    var name: String = ""

    var gameType: String = ""
}

package cn.jalrenia.userapp.home.data

import android.support.annotation.Keep
import cn.jalrenia.userapp.data.ImageEntity

/**
 * Home payload: top ads, round titles, games and the ball section. Each is nullable.
 */
@Keep
class HomeBean {

    var topAd: List<ImageEntity>? = null

    var round: List<RoundBean>? = null
    var game: List<GameBean>? = null
    var ball: BallBean? = null
}

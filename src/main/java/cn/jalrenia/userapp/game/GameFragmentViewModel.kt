/*
 * Holds the game details for screens that observe them, and loads them with one GET request when
 * the ViewModel is created. gameList is derived from gameDetails, so it emits whenever the details
 * change.
 */
package cn.jalrenia.userapp.game

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import cn.jalrenia.userapp.game.data.GameDetailsBean
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest

class GameFragmentViewModel : ViewModel() {

    val gameDetails by lazy { MutableLiveData<GameDetailsBean>() }

    /**
     * The mapping runs on each new gameDetails value, so gameList always mirrors the latest
     * details.
     */
    val gameList by lazy { Transformations.map(gameDetails) { it.gameList } }

    init {
        ObjectRequest("http://api.example/game/recentWinnerRecord", HttpMethod.GET, null, GameDetailsBean::class.java)
            .load {
                // On failure gameDetails keeps no value, so observers of both fields receive
                // nothing.
                if (it.success) {
                    gameDetails.value = it.data
                }
            }
    }
}

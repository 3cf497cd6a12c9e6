/*
 * Lists winner information for the lottery. After the activity is created, the fragment binds its
 * RecyclerView to a lazily built adapter and sends one GET list request. On success the response
 * rows replace the adapter's contents; on failure the server message appears as a toast. Unlike
 * the record list, no empty view is set, so a failed or empty load leaves the list blank.
 */
package cn.jalrenia.userapp.game

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.adapt.GameLotteryInfoAdapter
import cn.jalrenia.userapp.game.data.GameLotteryInfoBean
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ListRequest
import kotlinx.android.synthetic.main.frg_game_lottery_info.*

class GameLotteryInfoFragment : Fragment() {

    val adapter by lazy { GameLotteryInfoAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.frg_game_lottery_info, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // list_info comes from the inflated layout, so this must run after onCreateView.
        list_info.apply {
            layoutManager = LinearLayoutManager(this@GameLotteryInfoFragment.context)
            // With nested scrolling off, the list does not pass scroll events to an enclosing
            // scrolling parent.
            isNestedScrollingEnabled = false
            adapter = this@GameLotteryInfoFragment.adapter
        }

        // A null third argument sends the request without extra parameters; the rows arrive as
        // GameLotteryInfoBean items.
        ListRequest("http://api.example/game/winnerInfo", HttpMethod.GET, null, GameLotteryInfoBean::class.java)
            .load {
                if (it.success) {
                    adapter.setNewData(it.data)
                } else
                    ToastUtil.showToast(it.message)
            }
    }
}

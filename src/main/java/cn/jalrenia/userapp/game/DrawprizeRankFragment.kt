/*
 * Shows a ranking list for the lottery game. Once the activity exists, the fragment binds its
 * RecyclerView to a lazily built adapter and sends one GET list request. On success the returned
 * rows fill the adapter; on failure the server message appears as a toast. The request runs on
 * every onActivityCreated, so each recreation of the fragment loads the list again.
 */
package cn.jalrenia.userapp.game

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.adapt.DrawprizerankAdapt
import cn.jalrenia.userapp.game.data.GameRankBean
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ListRequest
import kotlinx.android.synthetic.main.item_game_lottery_rank.*

class DrawprizeRankFragment : Fragment() {

    val adapter by lazy { DrawprizerankAdapt() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.item_game_lottery_rank, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // list_data is looked up from the view returned by onCreateView, so this must run only
        // after that view exists.
        list_data.apply {
            // The qualified this is needed because inside apply a bare adapter means the
            // RecyclerView's own property.
            adapter = this@DrawprizeRankFragment.adapter
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@DrawprizeRankFragment.context)
        }

        ListRequest("http://api.example/game/lotteryRank", HttpMethod.GET, null, GameRankBean::class.java)
            .load {
                if (it.success) {
                    // setNewData swaps out every current row rather than appending.
                    adapter.setNewData(it.data)
                } else
                    ToastUtil.showToast(it.message)
            }
    }
}

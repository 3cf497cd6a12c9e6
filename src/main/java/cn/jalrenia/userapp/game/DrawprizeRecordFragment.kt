/*
 * Shows the user's lottery records in a RecyclerView. After the activity is created,
 * setupRecordList attaches a layout manager, the lazily built adapter and an empty-state view. It
 * then sends one GET list request whose callback fills the adapter. The empty view is registered
 * before the request so the list has a placeholder while no rows are loaded. The callback only
 * touches the adapter, which lives as long as the fragment instance.
 */
package cn.jalrenia.userapp.game

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.adapt.DrawprizeRecordAdapt
import cn.jalrenia.userapp.game.data.GameLotteryRecordBean
import cn.jalrenia.userapp.widget.EmptyLayout
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ListRequest
import kotlinx.android.synthetic.main.frg_game_lottery_record.*

class DrawprizeRecordFragment : Fragment() {

    // This is lazy because requireContext throws until the fragment is attached; the first use
    // inside setupRecordList comes after attachment.
    private val emptyView by lazy { EmptyLayout(requireContext()).matchWidth() }

    val adapter by lazy { DrawprizeRecordAdapt() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.frg_game_lottery_record, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupRecordList()
    }

    private fun setupRecordList() {
        list_record.apply {
            layoutManager = LinearLayoutManager(this@DrawprizeRecordFragment.context)
            // The qualified this points at the fragment's adapter, not the RecyclerView property
            // being set.
            adapter = this@DrawprizeRecordFragment.adapter
            isNestedScrollingEnabled = false
            // The adapter, not the RecyclerView, holds the empty view, so this is called on the
            // fragment's adapter.
            this@DrawprizeRecordFragment.adapter.setEmptyView(emptyView)
        }
        ListRequest("http://api.example/game/lotteryRecord", HttpMethod.GET, null, GameLotteryRecordBean::class.java)
            .load {
                // Replaces all rows with the records; a failure keeps them and shows its message.
                if (it.success) adapter.setNewData(it.data) else ToastUtil.showToast(it.message)
            }
    }
}

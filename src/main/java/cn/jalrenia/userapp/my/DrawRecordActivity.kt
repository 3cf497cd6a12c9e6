/*
 * Shows the user's draw records grouped by month, each month with a collapsible list of draws.
 * onCreate attaches the month adapter and then calls loadRecords, which sends a GET list request.
 * On success the parsed month list replaces the adapter data; on failure the response message is
 * shown as a toast. Each month row lazily gets its own nested RecyclerView with a
 * DrawRecordAdapter, and its expanded state is kept on the month bean, so rebinding a recycled row
 * restores it. Each record row formats the time, turns winner_num into a coloured state badge, and
 * splits the numbers into regular balls plus a final blue ball.
 */
package cn.jalrenia.userapp.my

import android.graphics.Color
import android.os.Bundle
import android.support.annotation.Keep
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.util.BallViewHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telreno.analytics.PageName
import com.telreno.base.ext.findView
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.ext.setVisible
import com.telreno.base.util.DeviceInfo
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ListRequest
import com.telreno.ui.base.activity.TitleBarActivity
import kotlinx.android.synthetic.main.activity_drawprize.*
import java.text.SimpleDateFormat

@PageName(pageName = "抽奖记录")
class DrawRecordActivity : TitleBarActivity() {

    /**
     * Both are built on first access, not when the activity is constructed.
     */
    val adapter: DrawRecordMonthAdapter by lazy { DrawRecordMonthAdapter() }
    /**
     * Every record row shares this one formatter. The pattern has no year, so draws on the same
     * month, day and time in different years print the same.
     */
    val dateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("MM月dd号  HH:mm")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawprize)
        setTitle("抽奖记录")
        list_month.layoutManager = LinearLayoutManager(this)
        list_month.adapter = adapter

        // Runs only after the adapter is attached, so the callback's setNewData updates a list
        // that is already on screen.
        loadRecords()
    }

    private fun loadRecords() {
        ListRequest(
                "http://api.example/lotteryRecord",
                HttpMethod.GET,
                null,
                DrawMonthRecordBean::class.java
        ).load {
            if (it.success) {
                // setNewData replaces the whole list rather than appending to it.
                adapter.setNewData(it.data)
            } else {
                ToastUtil.showToast(it.message)
            }
        }
    }

    inner class DrawRecordMonthAdapter : BaseQuickAdapter<DrawRecordActivity.DrawMonthRecordBean, DrawRecordActivity.DrawRecordMonthAdapter.DrawRecordMonthViewHolder>(R.layout.drawprize_item) {

        override fun convert(helper: DrawRecordActivity.DrawRecordMonthAdapter.DrawRecordMonthViewHolder?, item: DrawRecordActivity.DrawMonthRecordBean?) {
            bindMonth(helper, item)
        }

        protected fun bindMonth(holder: DrawRecordMonthViewHolder?, monthBean: DrawRecordActivity.DrawMonthRecordBean?) {
            holder ?: return

            holder.txtMonth.text = "${monthBean?.month}月"

            // The nested list is set up once per view holder. Later binds of a recycled row reuse
            // this adapter and only swap its data.
            if (holder.listRecord.adapter == null) {
                holder.listRecord.layoutManager = LinearLayoutManager(this@DrawRecordActivity)
                holder.listRecord.adapter = DrawRecordAdapter()
            }
            val adapter = holder.listRecord.adapter as DrawRecordAdapter
            adapter.setNewData(monthBean?.list)
            // A null isShow counts as expanded, the same as true.
            holder.listRecord.setVisible(monthBean?.isShow?:true)

            // The listener is replaced on every bind, so it always toggles the bean currently
            // bound to this row, not one from an earlier bind.
            holder.imgOpen.setOnClickListener {
                // Example: a month with isShow null reads as true, is set to false, and its record
                // list is hidden.
                val isShow = monthBean?.isShow?:true
                monthBean?.isShow = !isShow
                holder.listRecord.setVisible(monthBean?.isShow?:true)
            }
        }

        /**
         * Each view is looked up on its first access and cached for the holder's lifetime.
         */
        inner class DrawRecordMonthViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val txtMonth: TextView by lazy {
                itemView.findView(R.id.txt_month) as TextView
            }
            val listRecord: RecyclerView by lazy {
                itemView.findView(R.id.list_record) as RecyclerView
            }
            val imgOpen: View by lazy {
                itemView.findView(R.id.img_open)
            }
        }
    }

    inner class DrawRecordAdapter : BaseQuickAdapter<DrawRecordActivity.DrawRecordBean, DrawRecordActivity.DrawRecordAdapter.DrawRecordViewHolder>(R.layout.item_draw_record) {

        override fun convert(helper: DrawRecordActivity.DrawRecordAdapter.DrawRecordViewHolder?, item: DrawRecordActivity.DrawRecordBean?) {
            bindRecord(helper, item)
        }

        protected fun bindRecord(holder: DrawRecordViewHolder?, record: DrawRecordActivity.DrawRecordBean?) {
            holder ?: return

            // createdat is given in seconds
            holder.txtTime.text = "${String.format(getString(R.string.game_no), record?.draw_num)}  " +
                    "${dateFormat.format(record?.createdat!! * 1000)}"

            // Every when branch below overwrites all three values; isPending is set only for
            // unknown winner_num values.
            var textColor = 0
            var bgColor = 0
            var msg = ""
            var isPending = false
            // 0 gives a grey no-prize badge with white text, and 1 to 6 give an orange badge with
            // the matching prize string. Any other value, such as 7 or -1, is treated as pending:
            // grey badge, dark text, and coloured balls.
            when (record?.winner_num) {
                0 -> {
                    bgColor = Color.parseColor("#D3D3D3")
                    textColor = Color.parseColor("#FFFFFF")
                    msg = getString(R.string.draw_no)

                }
                1 -> {
                    bgColor = Color.parseColor("#EE6807")
                    textColor = Color.parseColor("#FFFFFF")
                    msg = getString(R.string.draw1)
                }
                2 -> {
                    bgColor = Color.parseColor("#EE6807")
                    textColor = Color.parseColor("#FFFFFF")
                    msg = getString(R.string.draw2)
                }
                3 -> {
                    bgColor = Color.parseColor("#EE6807")
                    textColor = Color.parseColor("#FFFFFF")
                    msg = getString(R.string.draw3)
                }
                4 -> {
                    bgColor = Color.parseColor("#EE6807")
                    textColor = Color.parseColor("#FFFFFF")
                    msg = getString(R.string.draw4)
                }
                5 -> {
                    bgColor = Color.parseColor("#EE6807")
                    textColor = Color.parseColor("#FFFFFF")
                    msg = getString(R.string.draw5)
                }
                6 -> {
                    bgColor = Color.parseColor("#EE6807")
                    textColor = Color.parseColor("#FFFFFF")
                    msg = getString(R.string.draw6)
                }
                else -> {
                    isPending = true
                    bgColor = Color.parseColor("#D3D3D3")
                    textColor = Color.parseColor("#333333")
                    msg = getString(R.string.draw_wait)
                }
            }

            // The badge gets a 4dp rounded background in the chosen colour.
            holder.txtState.setRoundBackground(radius = DeviceInfo.dpToPx(4), color = bgColor)
            holder.txtState.setTextColor(textColor)
            holder.txtState.text = msg

            // the last number is shown separately as the blue ball
            var blueBall = ""
            // If num is null, balls stays null and blueBall stays empty.
            var balls: List<String>? = record?.num
            // Example: ["03","11","19","25","07"] gives blueBall "07" and balls
            // ["03","11","19","25"]. An empty list is left as it is, so no balls are drawn and the
            // blue ball text is empty.
            record?.num?.run {
                if (size > 0) {
                    blueBall = get(size - 1)
                    // subList returns a view backed by num, not a copy.
                    balls = subList(0, size - 1)
                }
            }


            // Each ball is 32dp, and the balls are coloured only while the draw is pending.
            BallViewHelper.addBalls(holder.layoutBall, balls, DeviceInfo.dpToPx(32), isColor = isPending)

            holder.txtBlueBall.text = blueBall
            // The blue-ball background is blue for pending draws and grey for all others.
            holder.txtBlueBall.setBackgroundResource(if (isPending) R.drawable.ball_blue_bg else R.drawable.ball_grey_bg)
        }

        inner class DrawRecordViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val txtTime: TextView by lazy {
                itemView.findView(R.id.txt_time) as TextView
            }
            val txtState: TextView by lazy {
                itemView.findView(R.id.txt_state) as TextView
            }
            val txtBlueBall: TextView by lazy {
                itemView.findView(R.id.txt_blue_ball) as TextView
            }
            val layoutBall: LinearLayout by lazy {
                itemView.findView(R.id.layout_ball) as LinearLayout
            }

        }
    }

    @Keep
    inner class DrawRecordBean {
        var createdat: Long = 0
        /**
         * The last entry is shown as the blue ball; the others are shown as regular balls.
         */
        var num: MutableList<String>? = null
        /**
         * 0 means no prize, 1 to 6 select a prize string, and any other value is shown as pending.
         */
        var winner_num: Int = 0
        var draw_num: String = ""
    }

    @Keep

    inner class DrawMonthRecordBean {
        var list: List<DrawRecordBean>? = null
        var month: String = ""
        /**
         * Holds only UI state, not loaded data. True or null means the record list is expanded;
         * the row's imgOpen click flips it.
         */
        var isShow: Boolean? = true
    }


}

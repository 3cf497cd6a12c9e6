/*
 * Binds guess-record rows in a BaseQuickAdapter list: convert casts each item to GuessRecordBean
 * and bindRecord fills a GuessRecordViewHolder, whose views are looked up lazily once per holder.
 * The bean's recordType picks which status flags, colours and info lines a row shows; time, title,
 * question and reward text are set for every row first.
 */
package cn.jalrenia.userapp.game.guess.record

import android.graphics.Color
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telreno.base.ext.findView
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.ext.setRoundBackgroundOnMeasured
import com.telreno.base.util.DeviceInfo
import java.text.SimpleDateFormat

class GuessRecordAdapter : BaseQuickAdapter<Any?, GuessRecordAdapter.GuessRecordViewHolder>(R.layout.item_guess_record) {

    /**
     * Created on first bind and reused for every row after that.
     */
    private val dateFormat: SimpleDateFormat by lazy { SimpleDateFormat("yyyy年MM月dd日") }

    override fun convert(helper: GuessRecordViewHolder?, item: Any?) {
        bindRecord(helper, item as GuessRecordBean?)
    }

    /**
     * Holders are reused across rows, so the WAIT, WIN and UN_WIN branches each set txtReward
     * visibility, txtOpenFlag and txtInfo again instead of relying on layout defaults.
     */
    protected fun bindRecord(helper: GuessRecordViewHolder?, item: GuessRecordBean?) {
        if (helper == null) return
        // created_at holds seconds and format expects milliseconds, so 1,500,000,000 becomes
        // 1,500,000,000,000 before formatting; the !! requires a non-null item, which the later
        // lines rely on.
        helper.txtTime.text = "竞猜时间:" + dateFormat.format(item?.created_at!! * 1000)
        helper.txtTitle.text = "趣味娱乐题"
        helper.txtQuestion.text = item.title
        helper.txtReward.text = "猜对+" + item.win_point + "喜豆点"

        // Only WIN keeps txtReward visible; WAIT and UN_WIN hide it even though its text was set
        // above.
        when (item.recordType) {
            RecordType.WAIT -> {
                // 待开奖
                helper.txtReward.visibility = View.GONE
                // No draw result exists yet, so the hit flag is hidden and txtInfo omits the
                // result line that the other two branches add.
                helper.txtHitFlag.visibility = View.GONE

                helper.txtOpenFlag.text = "待开奖"
                helper.txtOpenFlag.setTextColor(Color.parseColor("#333333"))
                helper.txtOpenFlag.setRoundBackground(DeviceInfo.dpToPx(15), Color.parseColor("#FFE200"))

                helper.txtInfo.text =
                    "我猜: ${item.title_option} (赔率${item.odds})" +
                            "\n" +
                            "投入: ${item.spend_point}喜豆点"
            }
            RecordType.WIN -> {
                // 胜利
                helper.txtReward.visibility = View.VISIBLE

                helper.txtHitFlag.text = "已命中"
                helper.txtHitFlag.visibility = View.VISIBLE
                helper.txtHitFlag.setTextColor(Color.parseColor("#FFFFFF"))
                helper.txtHitFlag.setRoundBackgroundOnMeasured(Color.parseColor("#EE6807"))

                helper.txtOpenFlag.text = "已开奖"
                helper.txtOpenFlag.setTextColor(Color.parseColor("#999999"))
                helper.txtOpenFlag.setRoundBackground(DeviceInfo.dpToPx(15), Color.parseColor("#F4F4F4"))

                helper.txtInfo.text =
                    "我猜: ${item.title_option} (赔率${item.odds})" +
                            "\n" +
                            "结果: ${item.rightTitle}" +
                            "\n" +
                            "投入: ${item.spend_point}喜豆点"
            }
            RecordType.UN_WIN -> {
                // 未中奖
                helper.txtReward.visibility = View.GONE

                helper.txtHitFlag.text = "未中"
                helper.txtHitFlag.visibility = View.VISIBLE
                helper.txtHitFlag.setTextColor(Color.parseColor("#999999"))
                helper.txtHitFlag.setRoundBackgroundOnMeasured(Color.parseColor("#F4F4F4"))

                helper.txtOpenFlag.text = "已开奖"
                helper.txtOpenFlag.setTextColor(Color.parseColor("#999999"))
                helper.txtOpenFlag.setRoundBackground(DeviceInfo.dpToPx(15), Color.parseColor("#F4F4F4"))

                helper.txtInfo.text =
                    "我猜: ${item.title_option} (赔率${item.odds})" +
                            "\n" +
                            "结果: ${item.rightTitle}" +
                            "\n" +
                            "投入: ${item.spend_point}喜豆点"

            }
            // ALL sets no status views, so flags, txtInfo and txtReward visibility keep whatever
            // the holder showed for its previous row.
            RecordType.ALL -> {}
        }
    }

    class GuessRecordViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Each view is resolved on first access and cached for this holder's lifetime; the cast
         * throws if the found view is not a TextView.
         */
        val txtTitle: TextView by lazy { itemView.findView(R.id.txt_title) as TextView }
        val txtQuestion: TextView by lazy { itemView.findView(R.id.txt_question) as TextView }
        val txtInfo: TextView by lazy { itemView.findView(R.id.txt_info) as TextView }
        val txtReward: TextView by lazy { itemView.findView(R.id.txt_reward) as TextView }
        val txtHitFlag: TextView by lazy { itemView.findView(R.id.txt_hit_flag) as TextView }
        val txtTime: TextView by lazy { itemView.findView(R.id.txt_time) as TextView }
        val txtOpenFlag: TextView by lazy { itemView.findView(R.id.txt_open_flag) as TextView }
    }
}

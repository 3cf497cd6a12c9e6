/*
 * Binds each lottery draw record to a list row: a header with the draw number and end date, a row
 * of balls, a details block, and a prize section that can be folded. convert passes every row to
 * bindItem, which reaches its views through the holder's lazily looked-up fields, so each view is
 * found once per holder. The fold flag is stored on the bean itself, so a row keeps its folded or
 * open state when it is recycled and bound again.
 */
package cn.jalrenia.userapp.adapt

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.game.data.GameLotteryInfoBean
import cn.jalrenia.userapp.game.widget.GameInfoItemLayout
import cn.jalrenia.userapp.util.BallViewHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telreno.base.ext.findView
import com.telreno.base.ext.setVisible
import com.telreno.base.util.DeviceInfo
import java.text.SimpleDateFormat

class GameLotteryInfoAdapter :
    BaseQuickAdapter<GameLotteryInfoBean, GameLotteryInfoAdapter.GameLotteryInfoViewHolder>(R.layout.drawprize_info_item) {

    /**
     * Created lazily so the pattern's string resource is read through mContext only when the first
     * row is bound; the trailing E adds the weekday name.
     */
    private val dateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("${mContext.getString(R.string.date_format_ymd)}  E")
    }

    override fun convert(holder: GameLotteryInfoViewHolder?, item: GameLotteryInfoBean?) {
        bindItem(holder, item)
    }

    protected fun bindItem(holder: GameLotteryInfoViewHolder?, bean: GameLotteryInfoBean?) {
        if (holder == null) {
            return
        }

        // end_at is taken as seconds and multiplied by 1000, e.g. 1500000000 becomes 1500000000000
        // ms; a null bean or end_at formats 0, the epoch.
        holder.txtTime.text = ""+String.format(mContext.getString(R.string.game_no), bean?.drawing_num) + "    " + dateFormat.format((bean?.end_at
            ?: 0L) * 1000)
        BallViewHelper.addGameBalls(holder.layoutBall, bean?.number, DeviceInfo.dpToPx(29))

        holder.layoutDetails.bindLotteryInfo(bean)

        // The click flips the bean's flag first, then sets visibility from the new value; with a
        // null bean the prize section stays shown.
        holder.layoutSwitch.setOnClickListener {
            bean?.run { isFold = !isFold }
            holder.layoutPrize.setVisible(bean == null || !bean.isFold)
        }

        // Set on every bind so a recycled row shows this bean's fold state rather than the
        // previous bean's.
        holder.layoutPrize.setVisible(bean?.isFold != true)
    }

    class GameLotteryInfoViewHolder(itemView: View) : BaseViewHolder(itemView) {

        public val layoutBall: LinearLayout by lazy { itemView.findView(R.id.layout_ball) as LinearLayout }
        public val layoutDetails: GameInfoItemLayout by lazy { itemView.findView(R.id.layout_details) as GameInfoItemLayout }

        public val txtTime: TextView by lazy { itemView.findView(R.id.txt_time) as TextView }
        public val layoutSwitch: View by lazy { itemView.findView(R.id.layout_switch) }
        public val layoutPrize: View by lazy { itemView.findView(R.id.layout_prize) }
    }

}

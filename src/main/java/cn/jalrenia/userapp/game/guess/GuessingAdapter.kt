/*
 * Binds each GuessDetailsBean to a card row showing a logo, title, end time, option picker and the
 * user's own answers. Null fields fall back to defaults: a missing id becomes 0, and a missing
 * isIng counts as in progress. In that case the options stay active, the answer view gets false
 * and the time row stays visible. The option click listener is stored on the adapter and copied
 * onto each row's option view on every bind.
 */
package cn.jalrenia.userapp.game.guess

import android.graphics.Color
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.game.widget.GuessAnswerView
import cn.jalrenia.userapp.game.widget.GuessOptionView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.base.ext.findView
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.ext.setVisible
import com.telreno.base.util.DeviceInfo
import java.text.SimpleDateFormat

class GuessingAdapter : BaseQuickAdapter<GuessDetailsBean, GuessingAdapter.GuessingViewHolder>(R.layout.item_guess_ing) {

    private var optionClickListener: ((Int,GuessOptionBean) -> Unit)? = null

    val dateFormat by lazy { SimpleDateFormat("HH:mm:ss") }

    override fun convert(holder: GuessingViewHolder?, item: GuessDetailsBean?) {
        if (holder == null) {
            return
        }
        holder.layoutOption.setOptions(item?.id ?: 0, item?.isIng ?: true, item?.optionList)
        // Because the listener is copied here, a listener set through setOptionClickListener after
        // rows are bound reaches those rows only on their next bind.
        holder.layoutOption.clickOptionListener = optionClickListener
        holder.layoutAnswer.setAnswers(!(item?.isIng ?: true), item?.myQuizList)
        holder.imgLogo.setImageURI(item?.image)
        holder.txtTitle.text = item?.quizTitle
        holder.txtEndTime.text = "截止倒计时：${dateFormat.format(item?.time)}"

        holder.getView<View>(R.id.layout_time).setVisible(item?.isIng ?: true)
    }

    /**
     * 选项点击监听器
     */
    fun setOptionClickListener(listener: ((Int,GuessOptionBean) -> Unit)?) {
        optionClickListener = listener
    }

    class GuessingViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val layoutOption by lazy { itemView.findView<GuessOptionView>(R.id.layout_option) }
        val layoutAnswer by lazy { itemView.findView<GuessAnswerView>(R.id.layout_answer) }
        val imgLogo by lazy { itemView.findView<SimpleDraweeView>(R.id.img_log) }
        val txtTitle by lazy { itemView.findView<TextView>(R.id.txt_title) }
        val txtEndTime by lazy { itemView.findView<TextView>(R.id.txt_end_time) }

        /**
         * Runs once per holder, not on each bind, so the rounded white background stays on every
         * item this holder later shows.
         */
        init {
            itemView.setRoundBackground(DeviceInfo.dpToPx(4), Color.WHITE)
        }
    }
}

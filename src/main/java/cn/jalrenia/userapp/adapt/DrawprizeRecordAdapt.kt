/*
 * Binds lottery record rows. Each item is cast to GameLotteryRecordBean, and its number list is
 * split into ordinary balls plus a final blue ball. Its winner_num picks a status label and
 * colours, and a footer joins the formatted draw number with the creation time.
 */
package cn.jalrenia.userapp.adapt

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.game.data.GameLotteryRecordBean
import cn.jalrenia.userapp.util.BallViewHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telreno.base.FontManager
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.util.dp
import java.text.SimpleDateFormat

class DrawprizeRecordAdapt : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.drawprize_record_item) {

    public override fun convert(helper: BaseViewHolder?, item: Any?) {
        // Any item that is not a GameLotteryRecordBean throws ClassCastException here, so the
        // adapter's data must hold only that type.
        bindRecord(helper, item as GameLotteryRecordBean)
    }

    /**
     * Lazy, so the pattern is read from resources through mContext on first use rather than when
     * the adapter is constructed.
     */
    private val dateFormat by lazy {
        SimpleDateFormat("${mContext.getString(R.string.date_format_md)}")
    }

    protected fun bindRecord(holder: BaseViewHolder?, item: GameLotteryRecordBean) {
        if (holder == null) {
            return
        }
        setRoundBackground(holder.itemView, 4.dp, Color.parseColor(""))
        // The last number is the blue ball; it is taken out of the list
        var blueNum = ""
        // Copies the list so removing the blue ball leaves item.number unchanged; for example [a,
        // b, c, d] gives balls [a, b, c] and blue d, while a null or empty list leaves blueNum
        // empty.
        val array = item.number?.toMutableList()
        if (array != null && array.size > 0) {
            val index = array.size - 1
            blueNum = array[index]
            array.removeAt(index)
        }
        BallViewHelper.addBalls(holder.getView<LinearLayout>(R.id.layout_ball), array, 32.dp)
        holder.getView<TextView>(R.id.txt_blue_ball).apply {
            text = blueNum
            FontManager.applyFont(FontManager.FontType.REGULAR, this)
        }

        val drawTxt: String
        val bg_color: Int
        val text_color: Int
        // Values 1 to 6 pick draw1 to draw6 and 0 picks draw_no; every other value, including
        // negatives, falls back to draw_wait.
        when (item.winner_num) {
            1 -> {
                bg_color = Color.parseColor("")
                text_color = Color.parseColor("")
                drawTxt = mContext.getString(R.string.draw1)
            }

            2 -> {
                bg_color = Color.parseColor("")
                text_color = Color.parseColor("")
                drawTxt = mContext.getString(R.string.draw2)
            }

            3 -> {
                bg_color = Color.parseColor("")
                text_color = Color.parseColor("")
                drawTxt = mContext.getString(R.string.draw3)
            }

            4 -> {
                bg_color = Color.parseColor("")
                text_color = Color.parseColor("")
                drawTxt = mContext.getString(R.string.draw4)
            }

            5 -> {
                bg_color = Color.parseColor("")
                text_color = Color.parseColor("")
                drawTxt = mContext.getString(R.string.draw5)
            }

            6 -> {
                bg_color = Color.parseColor("")
                text_color = Color.parseColor("")
                drawTxt = mContext.getString(R.string.draw6)
            }

            0 -> {
                bg_color = Color.parseColor("")
                text_color = Color.parseColor("")
                drawTxt = mContext.getString(R.string.draw_no)
            }
            else -> {
                bg_color = Color.parseColor("")
                text_color = Color.parseColor("")
                drawTxt = mContext.getString(R.string.draw_wait)
            }
        }
        holder.getView<TextView>(R.id.txt_state).apply {
            text = drawTxt
            setTextColor(text_color)
        }.apply { setRoundBackground(this, 4.dp, bg_color) }

        val gameTxt: String = mContext.getString(R.string.game_no)
        // The game_no resource is a format string that receives drawing_num.
        val headTxt = String.format(gameTxt, item.drawing_num)
        // created_at is treated as seconds and scaled to the milliseconds SimpleDateFormat
        // expects, so 1 becomes 1000.
        val tailTxt = dateFormat.format(item.created_at * 1000)
        holder.setText(R.id.txt_time, "$headTxt" + "    " + "$tailTxt")
    }
}

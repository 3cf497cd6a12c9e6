/*
 * Lists the guesses placed on a quiz, one inflated row each with time, chosen answer, points spent
 * and odds. setAnswers rebuilds every row on each call, and isEnd picks one text color that is
 * applied to the result, reward and odds of all rows.
 */
package cn.jalrenia.userapp.game.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.game.guess.GuessAnswerBean
import com.telreno.base.ext.find
import com.telreno.base.ext.setVisible
import com.telreno.base.util.AppContext
import java.text.SimpleDateFormat

class GuessAnswerView : LinearLayout {

    /**
     * Month-day hour:minute in the default locale and time zone, built on the first format call
     * and reused across rebuilds.
     */
    private val dateFormat by lazy { SimpleDateFormat("MM-dd HH:mm") }

    constructor(context: Context) : super(context) {
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL
    }

    fun setAnswers(isEnd: Boolean, answers: List<GuessAnswerBean>?) {
        // Clearing happens before the empty check, so a null or empty list leaves the view blank
        // instead of keeping old rows.
        removeAllViews()
        val color = if (isEnd) {
            AppContext.instance.getColor(R.color.res_base_default_text_second_color)
        } else {
            AppContext.instance.getColor(R.color.res_base_default_text_color)
        }

        if (answers.isNullOrEmpty()) {
            return
        }

        answers.forEachIndexed { index, bean ->
            val viewItem = LayoutInflater.from(context).inflate(R.layout.item_guess_answer, this, false)
            val txtTime = viewItem.find<TextView>(R.id.txt_time)
            val txtResult = viewItem.find<TextView>(R.id.txt_result)
            val txtReward = viewItem.find<TextView>(R.id.txt_reward)
            val txtOdds = viewItem.find<TextView>(R.id.txt_odds)

            txtResult.setTextColor(color)
            txtReward.setTextColor(color)
            txtOdds.setTextColor(color)

            val viewLine = viewItem.find<View>(R.id.view_line)
            // The divider shows under every row except the last; with three answers, indices 0 and
            // 1 show it and index 2 hides it.
            viewLine.setVisible(index != answers.size - 1)

            // created_at is multiplied by 1000, so it is read as seconds: 1,700,000,000 becomes
            // 1,700,000,000,000 milliseconds before formatting.
            txtTime.text = dateFormat.format(bean.created_at * 1000)
            txtResult.text = "我猜: ${bean.title}"
            txtReward.text = "${bean.spend_point}喜豆"
            txtOdds.text = "赔率${bean.odds}"

            addView(viewItem)
        }
    }
}

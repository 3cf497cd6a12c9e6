/*
 * Renders the options of one quiz as tappable rows with single selection. setOptions rebuilds the
 * rows, and each row's click handler clears the selected state of every row and its direct
 * children. It then marks its own row and texts selected and reports the quiz id and option
 * through clickOptionListener.
 */
package cn.jalrenia.userapp.game.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.game.guess.GuessOptionBean
import com.telreno.base.ext.find

class GuessOptionView : LinearLayout {

    /**
     * When null, taps still move the selection but nothing is reported.
     */
    var clickOptionListener: ((quizId: Int, optionBean: GuessOptionBean) -> Unit)? = null

    constructor(context: Context) : super(context) {
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL
    }

    /**
     * quizId identifies the question, not the option, so every row reports the same quizId along
     * with its own bean. Each call rebuilds all rows.
     */
    fun setOptions(quizId: Int, isEnable: Boolean, options: List<GuessOptionBean>?) {
        removeAllViews()
        options?.forEach { bean ->
            val viewItem = LayoutInflater.from(context).inflate(R.layout.item_guess_option, this, false)
            val txtTitle = viewItem.find<TextView>(R.id.txt_title)
            val txtReward = viewItem.find<TextView>(R.id.txt_reward)

            // With isEnable false the row and both texts are disabled, so the row ignores taps and
            // no selection change or callback happens.
            viewItem.isEnabled = isEnable
            txtTitle.isEnabled = isEnable
            txtReward.isEnabled = isEnable
            viewItem.setOnClickListener {
                // 遍历所有子View，清除选中状态
                repeat(childCount) { i ->
                    with(getChildAt(i) as ViewGroup) {
                        isSelected = false
                        // The inner i shadows the outer one, and childCount here is the row's, so
                        // only the row's direct children are cleared.
                        repeat(childCount) { i ->
                            getChildAt(i).isSelected = false
                        }
                    }
                }
                it.isSelected = true
                txtTitle.isSelected = true
                txtReward.isSelected = true
                // Called after the selection state is updated, so the listener runs with the
                // tapped row already selected.
                clickOptionListener?.invoke(quizId, bean)
            }

            txtTitle.text = bean.title
            txtReward.text = "奖励×${bean.odds}"

            addView(viewItem)
        }
    }
}

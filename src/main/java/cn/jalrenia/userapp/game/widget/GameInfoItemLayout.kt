/*
 * Shows six prize tiers of a lottery draw as stacked rows, each holding a tier label, a winner
 * count and a reward from a GameLotteryInfoBean. Both constructors force vertical orientation so
 * rows stack top to bottom, and bindLotteryInfo inflates and appends one row per tier in tier
 * order.
 */
package cn.jalrenia.userapp.game.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.game.data.GameLotteryInfoBean
import com.telreno.base.ext.find

class GameInfoItemLayout : LinearLayout {
    constructor(context: Context) : super(context) {
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL
    }

    /**
     * A null bean still produces all six rows: the safe calls yield null, which TextView shows as
     * empty text, so only the tier labels appear.
     */
    fun bindLotteryInfo(bean: GameLotteryInfoBean?) {
        repeat(6) {
            // Inflating against this with attachToRoot false gives the row this layout's
            // LayoutParams without attaching it; addView below attaches it.
            val viewItem = LayoutInflater.from(context).inflate(R.layout.item_game_info_item, this, false)
            val txtRank = viewItem.find<TextView>(R.id.txt_rank)
            val txtWinNumber = viewItem.find<TextView>(R.id.txt_win_number)
            val txtReward = viewItem.find<TextView>(R.id.txt_reward)
            // The loop index picks the tier: index 0 uses draw1 with the One fields, up to index 5
            // with draw6 and the Six fields.
            when (it) {
                0 -> {
                    txtRank.text = context.getString(R.string.draw1)
                    txtWinNumber.text = bean?.winnerOneNum
                    txtReward.text = bean?.onePoint
                }

                1 -> {
                    txtRank.text = context.getString(R.string.draw2)
                    txtWinNumber.text = bean?.winnerTwoNum
                    txtReward.text = bean?.twoPoint
                }

                2 -> {
                    txtRank.text = context.getString(R.string.draw3)
                    txtWinNumber.text = bean?.winnerThreeNum
                    txtReward.text = bean?.threePoint
                }

                3 -> {
                    txtRank.text = context.getString(R.string.draw4)
                    txtWinNumber.text = bean?.winnerFourNum
                    txtReward.text = bean?.fourPoint
                }

                4 -> {
                    txtRank.text = context.getString(R.string.draw5)
                    txtWinNumber.text = bean?.winnerFiveNum
                    txtReward.text = bean?.fivePoint
                }

                5 -> {
                    txtRank.text = context.getString(R.string.draw6)
                    txtWinNumber.text = bean?.winnerSixNum
                    txtReward.text = bean?.sixPoint
                }
            }
            addView(viewItem)
        }
    }
}

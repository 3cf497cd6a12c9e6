/*
 * Binds leaderboard rows from GameRankBean items. Name, guess count and win count each go through
 * orDefault("-"). The rank label is the item's position in mData plus one, and the first three
 * positions get their own drawable backgrounds.
 */
package cn.jalrenia.userapp.adapt

import android.graphics.Color
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.game.data.GameRankBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telreno.base.ext.orDefault

class DrawprizerankAdapt : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.drawprize_rank_item) {

    public override fun convert(helper: BaseViewHolder?, item: Any?) {
        bindRank(helper, item as GameRankBean?)
    }

    protected fun bindRank(holder: BaseViewHolder?, bean: GameRankBean?) {
        if (holder == null) {
            return
        }
        holder.setText(R.id.txt_name, bean?.nickname?.orDefault("-"))
        holder.setText(R.id.txt_sum, bean?.gucessCount?.orDefault("-"))
        holder.setText(R.id.txt_count, bean?.winnerCount?.orDefault("-"))

        holder.getView<TextView>(R.id.txt_level).apply {
            // indexOf uses equals and returns the first match, so equal beans share the earlier
            // rank; a bean missing from mData gives -1, which shows as 0 and takes the else
            // styling.
            text = (mData.indexOf(bean) + 1).toString()
            when (mData.indexOf(bean)) {
                0 -> {
                    setTextColor(Color.parseColor(""))
                    this.setBackgroundResource(R.drawable.game_rank1)
                }
                1 -> {
                    setTextColor(Color.parseColor(""))
                    this.setBackgroundResource(R.drawable.game_rank2)
                }
                2 -> {
                    setTextColor(Color.parseColor(""))
                    this.setBackgroundResource(R.drawable.game_rank3)
                }
                else -> {
                    setTextColor(Color.parseColor(""))
                    // Clears any medal background left over when a recycled view moves past the
                    // top three.
                    setBackgroundColor(android.graphics.Color.TRANSPARENT)
                }
            }
        }
    }
}

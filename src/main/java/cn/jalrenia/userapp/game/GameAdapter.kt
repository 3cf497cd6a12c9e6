/*
 * Binds GameBean items into a list of game tiles, each showing a logo and a name. Tapping a tile
 * dispatches on game_type: it opens GuessActivity, launches a WeChat mini program through
 * WxApiHelper, or opens a web view on the bean's url. Each view holder looks up its two views
 * lazily and caches them.
 */
package cn.jalrenia.userapp.game

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.game.data.GameBean
import cn.jalrenia.userapp.game.guess.GuessActivity
import cn.jalrenia.userapp.wxapi.WxApiHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.base.ext.find
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newWebViewIntent
import com.telreno.logger.navigation.startActivitySafely

class GameAdapter(val activity: Activity?) : BaseQuickAdapter<GameBean, GameAdapter.GameViewHolder>(R.layout.item_game_list) {
    /**
     * A null holder is skipped; a null bean still binds, leaving the image and name set to null.
     */
    override fun convert(holder: GameViewHolder?, bean: GameBean?) {
        if (holder == null) return

        holder.imgLogo.setImageURI(bean?.image)
        holder.txtName.text = bean?.name

        // game_type: 0 = web page, 1 = guess game, 2 = mini program
        holder.itemView.setOnClickListener {
            // A null bean or an unlisted game_type falls through the when, so the tap does
            // nothing.
            when (bean?.game_type) {
                1 -> activity?.startActivitySafely(Intent(activity, GuessActivity::class.java))
                2 -> {
                    // bean!! holds here because a null bean yields a null game_type and cannot
                    // match 2 or 0.
                    WxApiHelper.launchMiniProgram(activity, bean!!.url)
                }
                0 -> {
                    activity?.startActivitySafely(ActivityRoutes.newWebViewIntent(bean!!.url))
                }
            }
        }
    }

    /**
     * Each view is found once on first access and then reused across rebinds of this holder.
     */
    class GameViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val imgLogo: SimpleDraweeView by lazy { itemView.find<SimpleDraweeView>(R.id.img_logo) }
        val txtName: TextView by lazy { itemView.find<TextView>(R.id.txt_name) }
    }
}

/*
 * Binds GameBean items to home game rows: each row shows the bean's image in a SimpleDraweeView
 * and its name in a TextView. BaseQuickAdapter calls convert for each bound position.
 * GameViewHolder looks up both views once when it is created, so convert only assigns content and
 * a click listener. A click switches on gameType: "0" and "1" start an activity through the
 * constructor's activity, while "2" hands the url to WxApiHelper. Any other value does nothing.
 */
package cn.jalrenia.userapp.home.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.game.guess.GuessActivity
import cn.jalrenia.userapp.home.data.GameBean
import cn.jalrenia.userapp.wxapi.WxApiHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.base.ext.findView
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newWebViewIntent
import com.telreno.logger.navigation.startActivitySafely

class GameAdapter(val activity: Activity?) : BaseQuickAdapter<GameBean, GameAdapter.GameViewHolder>(R.layout.item_home_game) {

    /**
     * Returns early only when holder is null. A null bean still reaches the views as null image
     * and null text.
     */
    override fun convert(holder: GameViewHolder?, bean: GameBean?) {
        if (holder == null) {
            return
        }

        holder.logoView.setImageURI(bean?.image)

        holder.nameView.setText(bean?.name)

        // The listener is replaced on every bind, so a recycled row acts on the bean bound to it
        // last.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // "0": web page, "1": guess game, "2": url handed to the WeChat helper
                when (bean?.gameType) {
                    "0" -> {
                        // A matched branch means bean?.gameType was non-null, so bean is non-null and
                        // bean!! cannot throw here.
                        activity?.startActivitySafely(ActivityRoutes.newWebViewIntent(bean!!.url))
                    }

                    "1" -> {
                        activity?.startActivitySafely(Intent(activity, GuessActivity::class.java))
                    }

                    "2" -> {
                        WxApiHelper.launchMiniProgram(activity, bean!!.url)
                    }
                }
            }
        })
    }

    class GameViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * The casts throw ClassCastException if these layout ids refer to views of another type.
         */
        val logoView: SimpleDraweeView = itemView.findView(R.id.img_logo) as SimpleDraweeView
        val nameView: TextView = itemView.findView(R.id.txt_name) as TextView
    }

}

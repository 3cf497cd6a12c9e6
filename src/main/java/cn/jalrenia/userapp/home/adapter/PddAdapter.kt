/*
 * Binds PddBean items to item_home_pdd rows. Each row shows an image, the group name, the shop
 * name, and two prices prefixed with CurrencySymbol.currencySymbol. PddViewHolder styles its views
 * once when it is created: the rounded shop background, the fonts and the strike-through on the
 * original price. Because of that, convert only sets content, and recycled rows keep their
 * styling. A click builds ActivityIntents.newPddDetailsIntent from the bean id and starts it
 * through the constructor's activity. Nothing happens when the activity or the bean is null.
 */
package cn.jalrenia.userapp.home.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.home.data.PddBean
import cn.jalrenia.userapp.util.CurrencySymbol
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.base.FontManager
import com.telreno.base.ext.findView
import com.telreno.base.ext.setRoundBackground
import com.telreno.logger.navigation.ActivityIntents
import com.telreno.logger.navigation.startActivitySafely

class PddAdapter(val activity: Activity?) : BaseQuickAdapter<PddBean, PddAdapter.PddViewHolder>(R.layout.item_home_pdd) {

    override fun convert(holder: PddViewHolder?, bean: PddBean?) {
        if (holder == null) {
            return
        }

        holder.logoView.setImageURI(bean?.image)


        holder.foodNameView.setText(bean?.groupName)

        holder.shopNameView.setText(bean?.shopName)

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // bean is checked at click time, so a row bound with a null item ignores clicks
                // instead of building an intent.
                if (bean != null) {
                    val id = bean.id
                    activity?.startActivitySafely(ActivityIntents.newPddDetailsIntent(id))
                }
            }
        })

        // The symbol and the price string are joined with no separator. For discounted_price
        // "9.90" the text is the symbol followed by "9.90". A null bean gives the symbol followed
        // by "null".
        holder.currentPriceView.setText("" + CurrencySymbol.currencySymbol + "" + bean?.discounted_price)

        holder.originalPriceView.setText("" + CurrencySymbol.currencySymbol + "" + bean?.price)

    }


    class PddViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private val startPingView: View = itemView.findView(R.id.txt_start_ping)
        val logoView: SimpleDraweeView = itemView.findView(R.id.img_logo) as SimpleDraweeView
        val foodNameView: TextView = itemView.findView(R.id.txt_food_name) as TextView
        val shopNameView: TextView = (itemView.findView(R.id.txt_shop_name) as TextView)
                .apply {
                    // The colour string is #AARRGGBB, so CC gives a partly transparent white
                    // behind the shop name.
                    setRoundBackground(
                            4,
                            Color.parseColor("#CCFFFFFF")
                    )
                }
        val currentPriceView: TextView = (itemView.findView(R.id.txt_current_price) as TextView).apply {
            FontManager.applyFont(FontManager.FontType.MEDIUM, this)
        }
        val originalPriceView: TextView = (itemView.findView(R.id.txt_original_price) as TextView).apply {
            FontManager.applyFont(FontManager.FontType.REGULAR, this)
            paint.isAntiAlias = true
            // OR-ing keeps the flags already set, including the anti-alias flag from the line
            // above, and adds strike-through. Assigning the flag alone would clear them.
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        }
    }

}

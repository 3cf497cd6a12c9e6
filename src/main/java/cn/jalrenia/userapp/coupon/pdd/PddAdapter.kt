/*
 * Binds each PddBean to a row showing logo, names, prices, join count and up to two member
 * avatars, and opens the deal's details on tap. The chosen avatar URLs are written back into the
 * bean's imgAvatar1 and imgAvatar2 fields. Both fields are reset on every bind, so rebinding does
 * not keep an earlier pick. The view holder looks up its views once and styles the price fields
 * there.
 */
package cn.jalrenia.userapp.coupon.pdd

import android.app.Activity
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.util.CurrencySymbol
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.base.FontManager
import com.telreno.base.ext.findViewTyped
import com.telreno.base.ext.setVisible
import com.telreno.logger.navigation.newPddDetailsIntent
import com.telreno.logger.navigation.startActivitySafely

class PddAdapter(val activity: Activity?) : BaseQuickAdapter<PddBean, PddAdapter.PddViewHolder>(R.layout.item_coupon_pdd) {

    override fun convert(holder: PddViewHolder?, bean: PddBean?) {
        holder ?: return
        bean?.imgAvatar1 = ""
        bean?.imgAvatar2 = ""
        // One member fills only the first avatar. Two or more fill both from the first two
        // entries. None or a null list leaves both empty.
        if (bean?.user != null && bean.user!!.size == 1) {
            bean.imgAvatar1 = bean.user?.get(0)?.image ?: ""
        } else if ((bean!!.user?.size ?: 0) >= 2) {
            bean.imgAvatar1 = bean.user?.get(0)?.image ?: ""
            bean.imgAvatar2 = bean.user?.get(1)?.image ?: ""
        }
        holder.logo.setImageURI(bean.image)
        holder.shopName.text = bean.shopName
        holder.foodName.text = bean.groupName
        // Visibility follows whether a URL was picked, so an empty slot is hidden rather than
        // shown blank.
        holder.avatar1.setVisible(!TextUtils.isEmpty(bean.imgAvatar1))
        holder.avatar2.setVisible(!TextUtils.isEmpty(bean.imgAvatar2))
        holder.avatar1.setImageURI(bean.imgAvatar1)
        holder.avatar2.setImageURI(bean.imgAvatar2)
        holder.currentPrice.text = CurrencySymbol.currencySymbol + bean.discounted_price
        holder.originalPrice.text = CurrencySymbol.currencySymbol + bean.price

        holder.itemView.setOnClickListener {
            // The listener captures this bean's id; nothing opens when the adapter has no
            // activity.
            val id = bean.id
            activity?.apply {
                startActivitySafely(newPddDetailsIntent(id))
            }
        }

        holder.pddCount.text = String.format(mContext.getString(R.string.coupon_join_count), bean.joinNumber)
    }

    class PddViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val logo: SimpleDraweeView = itemView.findViewTyped(R.id.img_logo)
        val shopName: TextView = itemView.findViewTyped(R.id.txt_shop_name)
        val foodName: TextView = itemView.findViewTyped(R.id.txt_food_name)
        val pddCount: TextView = itemView.findViewTyped(R.id.txt_pdd_count)
        /**
         * The font is applied once per holder, not on each bind.
         */
        val currentPrice: TextView = itemView.findViewTyped<TextView>(R.id.txt_current_price).apply {
            FontManager.applyFont(FontManager.FontType.MEDIUM, this)
        }
        val originalPrice: TextView = itemView.findViewTyped<TextView>(R.id.txt_original_price).apply {
            //加删除线并且抗锯齿
            paint.isAntiAlias = true
            // Assigning flags replaces all paint flags, so anti-aliasing is set again together
            // with strike-through.
            paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        }
        val avatar1 = itemView.findViewTyped<SimpleDraweeView>(R.id.img_avatar1)
        val avatar2 = itemView.findViewTyped<SimpleDraweeView>(R.id.img_avatar2)
    }
}

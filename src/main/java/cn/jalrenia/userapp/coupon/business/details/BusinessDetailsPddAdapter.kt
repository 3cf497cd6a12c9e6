/*
 * Binds each BusinessPddBean into one row: its image, title, discounted and original prices with a
 * currency prefix, and its group size. The row's button opens that item's detail screen.
 * PddViewHolder looks up its views once when it is created, so convert only assigns values.
 */
package cn.jalrenia.userapp.coupon.business.details

import android.app.Activity
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.coupon.business.data.BusinessPddBean
import cn.jalrenia.userapp.util.CurrencySymbol
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.base.ext.findViewTyped
import com.telreno.logger.navigation.ActivityIntents
import com.telreno.logger.navigation.startActivitySafely

class BusinessDetailsPddAdapter(val activity: Activity?) : BaseQuickAdapter<BusinessPddBean, BusinessDetailsPddAdapter.PddViewHolder>(R.layout.item_business_pdd) {

    /**
     * A null holder is skipped. A null item still binds, and its texts show "null" after the
     * prefix.
     */
    override fun convert(holder: PddViewHolder?, item: BusinessPddBean?) {
        if (holder == null) {
            return
        }
        holder.logo.setImageURI(item?.image)
        holder.name.text = item?.title
        // For example, if the symbol is "¥" and discountedPrice is 9.9, the text reads "¥9.9".
        holder.price.text = CurrencySymbol.currencySymbol + item?.discountedPrice
        holder.originalPrice.text = CurrencySymbol.currencySymbol + item?.price
        // A groupSize of 3 displays as "3人成团".
        holder.number.text = "" + item?.groupSize + "人成团"
        // The tap does nothing if either the item or the activity is null. Otherwise it opens that
        // bean's id through startActivitySafely.
        holder.ping.setOnClickListener {
            item?.let { bean ->
                activity?.let { startActivitySafely(it, ActivityIntents.newPddDetailsIntent(bean.id)) }
            }
        }
    }

    class PddViewHolder(item: View) : BaseViewHolder(item) {
        val logo = findViewTyped<SimpleDraweeView>(item, R.id.img_logo)
        val name = findViewTyped<TextView>(item, R.id.txt_name)
        val price = findViewTyped<TextView>(item, R.id.txt_price)
        /**
         * The strike-through is set once per holder. Holders are reused, so every row's original
         * price keeps it.
         */
        val originalPrice = findViewTyped<TextView>(item, R.id.txt_original_price).also {
            it.paint.isAntiAlias = true
            it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        val ping = findViewTyped<TextView>(item, R.id.txt_ping)
        val number = findViewTyped<TextView>(item, R.id.txt_number)
    }
}

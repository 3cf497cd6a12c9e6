/*
 * Binds each CouponBusinessBean to one row of the coupon business list. The view holder looks up
 * the row's views once and colours its two flag labels. convert then fills the texts and image for
 * whichever bean the row shows, and a tap opens that shop's details screen.
 */
package cn.jalrenia.userapp.coupon.business

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.util.DistanceFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.base.ext.findViewTyped
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.util.DeviceInfo
import com.telreno.logger.navigation.newBusinessDetailsIntent
import com.telreno.logger.navigation.startActivitySafely

class BusinessAdapter(val activity: Activity?) :
    BaseQuickAdapter<CouponBusinessBean, BusinessAdapter.BusinessViewHolder>(
        R.layout.item_coupon_business
    ) {

    override fun convert(holder: BusinessViewHolder?, bean: CouponBusinessBean?) {
        holder?.image?.setImageURI(bean?.image)
        holder?.shopName?.text = bean?.shopName
        // Category and area are joined with two spaces, so "Food" and "Downtown" show as "Food
        // Downtown".
        holder?.typePosition?.text = "${bean?.categoryName}  ${bean?.areaName}"
        holder?.ping?.text = bean?.groupName
        holder?.coupon?.text = bean?.couponName
        holder?.distance?.text = DistanceFormatter.formatDistance(bean?.distance)
        // The listener is set again on every bind, replacing the previous one. A recycled row
        // therefore opens the shop it currently shows.
        holder?.itemView?.setOnClickListener {
            val shopId = bean?.shopId
            // shopId defaults to an empty string, so this is null only when the bean itself is
            // null.
            if (shopId != null) {
                // When the adapter was built without an activity, the tap does nothing.
                activity?.startActivitySafely(newBusinessDetailsIntent(shopId))
            }
        }
    }

    class BusinessViewHolder(itemView: View) :
        BaseViewHolder(itemView) {
        val image: SimpleDraweeView = itemView.findViewTyped(R.id.img_logo)
        val shopName: TextView = itemView.findViewTyped(R.id.txt_shop_name)
        val typePosition: TextView = itemView.findViewTyped(R.id.txt_type_position)
        val ping: TextView = itemView.findViewTyped(R.id.txt_ping)
        val coupon: TextView = itemView.findViewTyped(R.id.txt_coupon)
        val distance: TextView = itemView.findViewTyped(R.id.txt_distance)
        private val pingFlag: TextView = itemView.findViewTyped(R.id.txt_ping_flag)
        private val couponFlag: TextView = itemView.findViewTyped(R.id.txt_coupon_flag)

        /**
         * Runs once per created holder, not per bind, so recycled rows keep these backgrounds. The
         * 2 dp value is converted to pixels for the current screen.
         */
        init {
            pingFlag.setRoundBackground(DeviceInfo.dpToPx(2), Color.parseColor("#57A0FF"))
            couponFlag.setRoundBackground(DeviceInfo.dpToPx(2), Color.parseColor("#FFDF00"))
        }
    }

}

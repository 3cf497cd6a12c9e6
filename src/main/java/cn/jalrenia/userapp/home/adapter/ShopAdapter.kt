/*
 * Binds ShopBean items to item_home_shop rows. Each row shows an image, the shop name, the coupon
 * name, a distance formatted by DistanceFormatter, and the category and area joined together.
 * ShopViewHolder finds its views once and gives the coupon flag a rounded theme-colour background
 * when it is created. A click starts the business-details intent for the shop id through the
 * stored activity.
 */
package cn.jalrenia.userapp.home.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.home.data.ShopBean
import cn.jalrenia.userapp.util.DistanceFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.base.ext.findView
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.util.AppContext
import com.telreno.base.util.DeviceInfo
import com.telreno.logger.navigation.ActivityIntents
import com.telreno.logger.navigation.startActivitySafely

class ShopAdapter(activity: Activity?) : BaseQuickAdapter<ShopBean, ShopAdapter.ShopViewHolder>(R.layout.item_home_shop) {

    /**
     * The setter is private, so only the constructor assigns the activity.
     */
    var activity: Activity? = activity
        private set

    override fun convert(holder: ShopViewHolder?, bean: ShopBean?) {
        if (holder == null) {
            return
        }

        holder.logoView.setImageURI(bean?.image)

        holder.nameView.setText(bean?.shopName)

        holder.discountView.setText(bean?.couponName)
        // distance is nullable and is passed to DistanceFormatter unchanged.
        holder.distanceView.setText(DistanceFormatter.formatDistance(bean?.distance))

        // Two spaces separate the parts, so "Food" and "Downtown" give "Food  Downtown". A null
        // bean gives "null  null".
        holder.typeView.setText(bean?.categoryName + "  " + bean?.areaName)

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // bean is read at click time. A null item turns the shop id into the string "null"
                // rather than skipping the intent.
                activity?.startActivitySafely(ActivityIntents.newBusinessDetailsIntent(bean?.shopId.toString()))
            }
        })

    }

    class ShopViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val logoView: SimpleDraweeView = itemView.findView(R.id.img_logo) as SimpleDraweeView
        val nameView: TextView = itemView.findView(R.id.txt_name) as TextView
        val discountView: TextView = itemView.findView(R.id.txt_discount) as TextView

        /**
         * convert never uses this view. It is kept so that its background is applied once per
         * holder.
         */
        private val couponFlagView: TextView = (itemView.findView(R.id.txt_flag_coupon) as TextView)
                .apply {
                    setRoundBackground(
                            DeviceInfo.dpToPx(2),
                            AppContext.getColor(R.color.res_base_theme_color)
                    )
                }

        val distanceView: TextView = itemView.findView(R.id.txt_distance) as TextView
        val typeView: TextView = itemView.findView(R.id.txt_type_position) as TextView
    }

}

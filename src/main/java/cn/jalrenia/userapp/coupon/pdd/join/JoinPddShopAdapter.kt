/*
 * Binds each JoinPddShopBean to one item_join_pdd_shop row: convert passes the row to bindShop,
 * which fills in the distance, name and address. It also makes the position icon open a map
 * through the activity given at construction.
 */
package cn.jalrenia.userapp.coupon.pdd.join

import android.app.Activity
import android.view.View

import cn.jalrenia.userapp.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telreno.base.util.MapUtil

class JoinPddShopAdapter(val activity: Activity) : BaseQuickAdapter<JoinPddShopBean, BaseViewHolder>(R.layout.item_join_pdd_shop) {

    override fun convert(holder: BaseViewHolder?, item: JoinPddShopBean?) {
        bindShop(holder, item)
    }

    protected fun bindShop(holder: BaseViewHolder?, bean: JoinPddShopBean?) {
        // With no holder there are no views to fill, so the row is skipped.
        holder ?: return
        holder.setText(R.id.txt_distance, "${bean?.distance}Km")
        holder.setText(R.id.txt_shop_name, bean?.name)
        holder.setText(R.id.txt_address, bean?.location)
        holder.getView<View>(R.id.img_position).setOnClickListener {
            // lat and lng are read when the icon is tapped, not when the row is bound.
            MapUtil.openMap(activity, bean?.lat, bean?.lng)
        }
    }
}

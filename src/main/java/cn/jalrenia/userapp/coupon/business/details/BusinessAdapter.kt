/*
 * Renders BusinessBean rows through BaseQuickAdapter, inflating item_business for each row. The
 * view holder looks up its five views once per inflated view. convert hands each row to bind,
 * which fills the image, title, date range and shop name. It also wires the use button to open
 * CouponDetailsActivity with the row's seq as the id extra.
 */
package cn.jalrenia.userapp.coupon.business.details

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.coupon.business.data.BusinessBean
import cn.jalrenia.userapp.my.CouponDetailsActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.base.ext.findViewTyped
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.startActivitySafely

class BusinessAdapter(val activity: Activity?) :
    BaseQuickAdapter<BusinessBean, BusinessAdapter.BusinessViewHolder>(R.layout.item_business) {
    class BusinessViewHolder(item: View) : BaseViewHolder(item) {
        val image = item.findViewTyped<SimpleDraweeView>(R.id.img_logo)
        val title = item.findViewTyped<TextView>(R.id.txt_title)
        val time = item.findViewTyped<TextView>(R.id.txt_time)
        val shopName = item.findViewTyped<TextView>(R.id.txt_shop_name)
        val use = item.findViewTyped<TextView>(R.id.txt_use)
    }

    override fun convert(helper: BusinessViewHolder?, item: BusinessBean?) {
        bind(helper, item)
    }

    protected fun bind(holder: BusinessViewHolder?, bean: BusinessBean?) {
        // A null holder skips the row entirely; a null bean still binds, and the date line then
        // reads null至null.
        holder ?: return
        holder.image.setImageURI(bean?.image)
        holder.title.text = bean?.title
        holder.time.text =  "${bean?.startDate}至${bean?.endDate}"
        holder.shopName.text = bean?.shopName
        holder.use.setOnClickListener {
            // With no activity the tap does nothing, since the launch needs a context.
            if (activity != null) {
                val intent = Intent(this@BusinessAdapter.activity, CouponDetailsActivity::class.java)
                intent.putExtra(ExtraKeys.idKey, bean?.seq)
                activity?.startActivitySafely(intent)
            }
        }
    }

}

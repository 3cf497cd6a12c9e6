/*
 * Binds featured coupon entries to item_coupon_select rows: each row shows the entry's image,
 * title and description, and a tap opens the entry's url in a web view through the supplied
 * activity. The holder looks up its three views lazily on first access.
 */
package cn.jalrenia.userapp.coupon

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.base.ext.findView
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newWebViewIntent
import com.telreno.logger.navigation.startActivitySafely

class SelectAdapter(val activity: Activity?) : BaseQuickAdapter<SelecteBean, SelectAdapter.SelectViewHolder>(R.layout.item_coupon_select) {

    override fun convert(holder: SelectViewHolder?, item: SelecteBean?) {

        holder?.let {

            holder.imgLogo.setImageURI(item?.image)
            holder.txtTitle.text = item?.title
            holder.txtDescription.text = item?.description

            // The listener is replaced on each bind, so a recycled row always opens the url of the
            // item it currently shows; nothing happens if the activity or item is null.
            holder.itemView.setOnClickListener {

                item?.let {

                    it.url?.let {

                        activity?.startActivitySafely(ActivityRoutes.newWebViewIntent(it))
                    }
                }
            }
        }
    }

    public class SelectViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val txtTitle: TextView by lazy {

            itemView.findView<TextView>(R.id.txt_title)
        }

        val txtDescription: TextView by lazy {

            itemView.findView<TextView>(R.id.txt_description)
        }

        val imgLogo: SimpleDraweeView by lazy {

            itemView.findView<SimpleDraweeView>(R.id.img_logo)
        }
    }
}

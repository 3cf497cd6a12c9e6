/*
 * Binds each open group (PddingBean) into a list row that shows an avatar, a nickname, how many
 * people are still needed and the time left, and turns the row's join button into a two-step flow.
 * A tap first requests the group's join info by id. On success, a JoinPingDialog shows that info,
 * and confirming it opens PddPayActivity with the group id. The view holder finds each child view
 * lazily, once per holder, and the adapter keeps the activity it was built with for the dialog and
 * the navigation.
 */
package cn.jalrenia.userapp.coupon.pdd.details

import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.coupon.pay.PddPayActivity
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.base.ext.orEmpty
import com.telreno.base.util.ColorResolverHolder
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.startActivitySafely

class PddDetailsAdapter(activity: FragmentActivity?) : BaseQuickAdapter<PddingBean, PddDetailsAdapter.PddDetailsViewHolder>(R.layout.item_pdd_details) {

    /**
     * Readable from outside but set only inside the adapter, and used by the join flow both to
     * build the dialog and to start the pay screen.
     */
    var activity: FragmentActivity? = activity
        private set

    override fun convert(holder: PddDetailsViewHolder?, item: PddingBean?) {
        bindItem(holder, item)
    }

    /**
     * Every text field is overwritten on each bind, so a recycled row does not keep the previous
     * item's values.
     */
    protected fun bindItem(holder: PddDetailsViewHolder?, bean: PddingBean?) {
        if (holder==null)return
        holder.imgAvatar.setImageURI(bean?.image)
        holder.txtName.text = bean?.nickname.orEmpty()
        // Setting text before appending clears the last bind's content; the needed count is then
        // placed between two fixed labels and coloured with home_special_text_color through a
        // span.
        holder.txtRemainCount.text = "还差"
        holder.txtRemainCount.append(SpanUtils().append(bean?.needNum.toString())
                .setForegroundColor(ColorResolverHolder.getColor(R.color.home_special_text_color))
                .create())
        holder.txtRemainCount.append("拼成")
        // timeLeft is taken as seconds: 90 becomes 90000 ms before being formatted with up to 4
        // units, and a null bean falls back to 0.
        holder.txtRemainTime.text = "剩余${ConvertUtils.millis2FitTimeSpan((bean?.timeLeft?:0L) * 1000, 4)}"
        // The listener is replaced on every bind, so it always captures this row's bean.
        holder.txtPing.setOnClickListener {
            if (bean == null) {
                return@setOnClickListener
            }
            // The dialog appears only after the request for this group id succeeds with data.
            fetchBeforeGroupOn(bean.id) {
                JoinPingDialog(activity!!, it).setOnOkClickListener {
                    val intent = Intent(activity, PddPayActivity::class.java)
                    // The pay screen receives false under isCreateKey and the group id under
                    // idKey.
                    intent.putExtra(ExtraKeys.isCreateKey, false)
                    intent.putExtra(ExtraKeys.idKey, bean.id)
                    activity?.startActivitySafely(intent)
                }.show()
            }
        }
    }

    // Loads the join info of the group and hands it to listener on success, else shows the error message
    private fun fetchBeforeGroupOn(id:Int, listener:(JoinPddBean)->Unit){
        val url = "http://api.example//event/beforeGroupOn/$id"
        ObjectRequest(url, HttpMethod.GET, null, JoinPddBean::class.java)
                .load {
                    if (it.success) {
                        // A successful response with null data calls nothing, so the tap ends
                        // without any feedback.
                        it.data?.let(listener)
                    }else{
                        ToastUtil.showToast(it.message)
                    }
                }
    }

    /**
     * Each lookup runs the first time its property is read and is then cached for this holder.
     */
    class PddDetailsViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val imgAvatar by lazy {
            itemView.findViewById<View>(R.id.img_avatar) as SimpleDraweeView
        }
        val txtName by lazy {
            itemView.findViewById<View>(R.id.txt_name) as TextView
        }
        val txtRemainCount by lazy {
            itemView.findViewById<View>(R.id.txt_remain_count) as TextView
        }
        val txtRemainTime by lazy {
            itemView.findViewById<View>(R.id.txt_remain_time) as TextView
        }
        val txtPing by lazy {
            itemView.findViewById<View>(R.id.txt_ping) as TextView
        }
    }
}

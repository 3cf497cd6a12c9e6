/*
 * Binds each PddRecordBean to a row of item_pdd_record, filling in image, names and price and
 * deriving status texts, colours and an action label. bindRecord works in two passes. The
 * groupStatus pass picks the group text, the countdown or validity period and the action button's
 * click behaviour. The useStatus pass then sets the usage label and can override the action label
 * and time colour. A row click opens JoinPddActivity with the record id.
 */
package cn.jalrenia.userapp.coupon.pdd.record

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.coupon.pdd.join.JoinPddActivity
import cn.jalrenia.userapp.data.ShareBean
import cn.jalrenia.userapp.util.SharePopupWindow
import cn.jalrenia.userapp.widget.CouponQrDialog
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.base.ext.findView
import com.telreno.base.ext.orDefault
import com.telreno.base.ext.setVisible
import com.telreno.logger.navigation.ActivityIntents
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.startActivitySafely
import java.text.SimpleDateFormat

/**
 * The activity serves as the context for intents, dialogs and popups, and is also what starts
 * every screen opened from a row.
 */
class PddRecordAdapter(val activity: Activity) : BaseQuickAdapter<PddRecordBean, PddRecordAdapter.PddRecordViewHolder>(R.layout.item_pdd_record) {
    /**
     * Each view is looked up on first access and then cached, so a recycled holder reuses its
     * lookups.
     */
    class PddRecordViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val imgLogo: SimpleDraweeView by lazy { itemView.findView<SimpleDraweeView>(R.id.img_logo) }
        val txtShopName: TextView by lazy { itemView.findView<TextView>(R.id.txt_shop_name) }
        val txtFoodName: TextView by lazy { itemView.findView<TextView>(R.id.txt_food_name) }
        val txtPddState: TextView by lazy { itemView.findView<TextView>(R.id.txt_pdd_state) }
        val txtUse: TextView by lazy { itemView.findView<TextView>(R.id.txt_use) }
        val txtPrice: TextView by lazy { itemView.findView<TextView>(R.id.txt_price) }
        val txtState: TextView by lazy { itemView.findView<TextView>(R.id.txt_state) }
        val txtTime: TextView by lazy { itemView.findView<TextView>(R.id.txt_time) }
        val txtMasterFlag: TextView by lazy { itemView.findView<TextView>(R.id.txt_master_flag) }
    }

    private val dateFormat: SimpleDateFormat by lazy { SimpleDateFormat("yyyy.MM.dd") }
    override fun convert(holder: PddRecordViewHolder?, item: PddRecordBean?) {
        bindRecord(holder, item)
    }

    /**
     * Returns without binding when the holder is null; a null bean still binds, leaving texts
     * null, the owner flag hidden and the status fields at their defaults.
     */
    protected fun bindRecord(holder: PddRecordViewHolder?, bean: PddRecordBean?) {
        if (holder == null) return
        holder.imgLogo.setImageURI(bean?.image)
        holder.txtShopName.text = bean?.shopName
        holder.txtFoodName.text = bean?.groupName
        holder.txtPrice.text = bean?.nowPrice
        holder.txtMasterFlag.setVisible((bean?.isOwner ?: 0) == 1)
        // Listeners are reassigned on every bind because holders are recycled across records, and
        // each lambda captures the current bean.
        holder.itemView.setOnClickListener {
            val intent = Intent(activity, JoinPddActivity::class.java)
            intent.putExtra(ExtraKeys.idKey, bean?.id)
            activity.startActivitySafely(intent)
        }
        // These defaults stay when a status matches no branch: empty texts and colour 0, which is
        // fully transparent.
        var pddStateStr = ""
        var pddStateColor = 0
        var pddOpKey = ""
        var pddTime = ""
        var pddTimeColor = Color.parseColor("#333333")

        when (bean?.groupStatus) {//状态（1-拼团中，2-拼团成功，3-拼团失败）
            1 -> {
                pddStateStr = "还差${bean.needNum}人拼豆成功"
                pddStateColor = Color.parseColor("#EE6807")
                // timeLeft is in seconds, so it is scaled to milliseconds; for example 3725
                // becomes 3725000 ms, shown with up to four units (day, hour, minute, second) as 1
                // hour 2 minutes 5 seconds.
                pddTime = "倒计时：" + ConvertUtils.millis2FitTimeSpan(bean.timeLeft * 1000, 4)
                pddTimeColor = Color.parseColor("#EE6807")
                pddOpKey = "立即分享"
                holder.txtUse.setOnClickListener {
                    // Nothing happens on tap when the record carries no share data.
                    bean.share?.let {
                        share(it)
                    }
                }
            }
            2 -> {
                pddStateStr = "拼豆成功"
                pddStateColor = Color.parseColor("#999999")
                pddOpKey = "使用优惠"
                holder.txtUse.setOnClickListener {
                    // With no use code the tap does nothing; otherwise the code is shown in a QR
                    // dialog.
                    bean.useCode?.let {
                        CouponQrDialog(activity, it).show()
                    }
                }
            }
            3 -> {
                pddStateStr = "拼豆失败"
                pddStateColor = Color.parseColor("#999999")
                pddOpKey = "再拼一次"
                pddTime = "使用期限：" + bean.startAt.orDefault("-") + "至" + bean.endAt.orDefault("-")
                // The period is blanked only when both ends are empty; if just one is empty, a
                // dash takes its place.
                pddTime = if (TextUtils.isEmpty(bean.startAt) && TextUtils.isEmpty(bean.endAt)) "" else pddTime
                holder.txtUse.setOnClickListener {
                    activity.startActivitySafely(ActivityIntents.newPddDetailsIntent(bean.id))
                }
            }
        }
        holder.txtPddState.text = pddStateStr
        holder.txtPddState.setTextColor(pddStateColor)
        holder.txtTime.text = pddTime

        var stateStr = ""
        var stateColor: Int = 0

        // This pass runs after the group pass so that, for used or expired records, it can
        // overwrite the action label and turn the time text grey.
        when (bean?.useStatus) {//使用状态（1已付款 2已使用 3已过期 4已退款 5待退款）
            1 -> {
                stateStr = "已付款"
                stateColor = Color.parseColor("#FF5F57")
            }
            2, 3 -> {
                stateStr = if (bean.useStatus == 2) "已使用" else "已过期"
                stateColor = Color.parseColor("#999999")
                pddOpKey = "再拼一次"
                pddTimeColor = Color.parseColor("#999999")
            }
            4 -> {
                stateStr = "已退款"
                stateColor = Color.parseColor("#FF5F57")
            }
            5 -> {
                stateStr = "待退款"
                stateColor = Color.parseColor("#FF5F57")
            }
        }

        holder.txtState.text = stateStr
        holder.txtState.setTextColor(stateColor)
        // The time colour is applied only here, after both passes, so the grey from the usage pass
        // wins over the group colour.
        holder.txtTime.setTextColor(pddTimeColor)
        holder.txtUse.text = pddOpKey
    }

    /**
     * Null share fields become empty strings before the popup is shown as a URL share.
     */
    private fun share(bean: ShareBean) {
        val shareContent = SharePopupWindow.ShareContent()
        shareContent.url = bean.url ?: ""
        shareContent.description = bean.description ?: ""
        shareContent.title = bean.title ?: ""
        SharePopupWindow(activity, shareContent, SharePopupWindow.ShareType.URL, null, "").show()
    }
}

/*
 * Shows the list of prizes the user has won and opens a detail screen when one is tapped. onCreate
 * inflates the layout, attaches a linear, spaced RecyclerView to the adapter, then fetches the
 * records once with a GET request; on success the adapter's data is replaced, on failure the
 * server message is shown as a toast. For each PrizeBean, the adapter picks a state icon from its
 * status, a label style from its type, an optional validity line for point prizes, and the detail
 * screen to open on a click. Server timestamps are taken as seconds and multiplied by 1000 before
 * formatting.
 */
package cn.jalrenia.userapp.my

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.Keep
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.jalrenia.userapp.AppResources
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.my.prize.EntityPrizeActivity
import cn.jalrenia.userapp.my.prize.VirtualPrizeActivity
import cn.jalrenia.userapp.widget.SpaceItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.ext.findView
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.ext.setRoundBackgroundRadii
import com.telreno.base.ext.setVisible
import com.telreno.base.util.DeviceInfo
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ListRequest
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.startActivitySafely
import java.text.SimpleDateFormat

/**
 * The analytics page name is the same text that onCreate sets as the title.
 */
@PageName(pageName = "中奖记录")
class PrizeRecordActivity : TitleBarActivity() {
    private val dateFormat by lazy { SimpleDateFormat("yyyy-MM-dd") }
    /**
     * Used only for the validity line of point prizes.
     */
    private val validityDateFormat by lazy { SimpleDateFormat("yyyy年MM月dd号") }
    val adapter by lazy { PrizeAdapter() }
    /**
     * The layout must be set before initRecyclerView looks up the list view, and the adapter is
     * attached before loading, so results arriving later have a list to fill.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prizerecord)
        setTitle("中奖记录")
        initRecyclerView()
        loadPrizes()
    }

    /**
     * The first access to adapter here creates it lazily; the spacing decoration also adds space
     * above the first item.
     */
    private fun initRecyclerView() {
        findViewById<RecyclerView>(AppResources.ViewIds.list_record).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(AppResources.ViewIds.list_record).addItemDecoration(SpaceItemDecoration(includeTop = true))
        findViewById<RecyclerView>(AppResources.ViewIds.list_record).adapter = adapter
    }

    /**
     * Requests the record list with no parameters and asks for each entry to be parsed as a
     * PrizeBean.
     */
    private fun loadPrizes() {
        ListRequest(
            "https://api.example/winnerRecord",
            HttpMethod.GET,
            null,
            PrizeBean::class.java
        ).load {
            if (it.success) {
                // setNewData replaces the whole list rather than appending, so a repeated load
                // shows only the latest result.
                adapter.setNewData(it.data)
            } else {
                ToastUtil.showToast(it.message)
            }
        }
    }

    /**
     * Inner so that item clicks can use the activity as Context and the binding code can reach
     * validityDateFormat.
     */
    inner class PrizeAdapter :
        BaseQuickAdapter<PrizeBean, PrizeViewHolder>(R.layout.item_prize_record) {
        /**
         * This formatter, not the activity's, formats the date in the title line.
         */
        private val dateFormat by lazy { SimpleDateFormat("yyyy-MM-dd") }
        override fun convert(helper: PrizeViewHolder?, item: PrizeBean?) {
            bindPrize(helper, item)
        }

        protected fun bindPrize(holder: PrizeViewHolder?, prize: PrizeBean?) {
            // A null holder cannot be bound; a null prize is still bound, with empty text, a 0
            // icon id and white title background.
            if (holder == null) return

            holder.imgLogo.setImageURI(prize?.url)
            holder.txtValidity.text = "${prize?.created_at}"
            // created_at in seconds becomes milliseconds, so 1 becomes 1000 ms; a null prize falls
            // back to 0, the epoch start.
            holder.txtTime.text = "${prize?.title}  ${dateFormat.format((prize?.created_at?:0)*1000)}"
            holder.txtName.text = prize?.prize
            holder.txtType.text = prize?.status
            // Maps the server status to a state icon; any other status, or a null prize, gives 0,
            // which leaves the state image empty.
            val drawableResId = when (prize?.status) {
                "registered" -> {
                    R.drawable.ic_gift_unreceived
                }
                "requested", "readied" -> {
                    R.drawable.ic_gift_readying
                }
                "deliveried" -> {
                    R.drawable.ic_gift_gived
                }
                "completed", "rejected" -> {
                    R.drawable.ic_gift_already_get
                }
                else -> {
                    0
                }
            }
            // Only point prizes get a rounded coloured title background; every other type gets
            // plain white.
            if (prize?.type == "point") {
                setRoundBackgroundRadii(
                    holder.layoutTitle,
                    DeviceInfo.dpToPx(5),
                    0f,
                    Color.parseColor("#57A0FF")
                )
            } else {
                holder.layoutTitle.setBackgroundColor(Color.WHITE)
            }
            // Stays empty unless a point prize has a nonzero start_at, which hides the validity
            // line below.
            var validityText = ""
            holder.txtType.text = when (prize?.type) {
                "delivery" -> {
                    holder.txtType.setTextColor(Color.parseColor("#999999"))
                    setRoundBackground(
                        holder.txtType,
                        DeviceInfo.dpToPx(4), Color.parseColor("#EEEEEE")
                    )
                    "实物奖"
                }
                "point" -> {
                    holder.txtType.setTextColor(Color.parseColor("#FFFFFF"))
                    setRoundBackground(holder.txtType, DeviceInfo.dpToPx(4), Color.parseColor("#83B9FF"))
                    val start = prize?.start_at
                    // A start_at of 0 means no validity range, so no dates are shown.
                    if (start != 0L) {
                        validityText = "有效期 : ${validityDateFormat.format(start!!*1000)}-${validityDateFormat.format(prize?.end_at!!*1000)}"
                    }
                    "虚拟奖"
                }
                else -> {
                    // Unknown types get colour 0 (fully transparent) for text and background, with
                    // an empty label.
                    holder.txtType.setTextColor(0)
                    setRoundBackground(holder.txtType, DeviceInfo.dpToPx(4), 0)
                    ""
                }
            }

            holder.txtValidity.text = validityText
            // Hides the validity view when no range was built.
            setVisible(holder.txtValidity, !TextUtils.isEmpty(validityText))
            holder.imgState.setImageResource(drawableResId)

            holder.itemView.setOnClickListener {
                // Only delivery and point prizes open a detail screen, passing seq under the
                // shared id key; other types ignore the click.
                val bean = prize ?: return@setOnClickListener
                when (bean.type) {
                    "delivery" -> {
                        startActivitySafely(
                            this@PrizeRecordActivity, Intent(
                                this@PrizeRecordActivity,
                                EntityPrizeActivity::class.java
                            ).apply {
                                putExtra(
                                    ExtraKeys.instance.idKey,
                                    bean.seq
                                )
                            }
                        )
                    }
                    "point" -> {
                        startActivitySafely(
                            this@PrizeRecordActivity, Intent(
                                this@PrizeRecordActivity,
                                VirtualPrizeActivity::class.java
                            ).apply {
                                putExtra(
                                    ExtraKeys.instance.idKey,
                                    bean.seq
                                )
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Each view is looked up on first access and then cached for the holder's lifetime.
     */
    class PrizeViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val imgLogo by lazy { itemView.findView<SimpleDraweeView>(R.id.img_logo) }
        val txtValidity by lazy { itemView.findView<TextView>(R.id.txt_validity) }
        val txtType by lazy { itemView.findView<TextView>(R.id.txt_type) }
        val txtTime by lazy { itemView.findView<TextView>(R.id.txt_time) }
        val txtName by lazy { itemView.findView<TextView>(R.id.txt_name) }
        val layoutTitle by lazy { itemView.findView<View>(R.id.layout_title) }
        val imgState by lazy { itemView.findView<ImageView>(R.id.img_state) }
    }

    /**
     * Kept from shrinking and renaming because it is handed by its Class object to ListRequest for
     * parsing.
     */
    @Keep
    class PrizeBean {
        var type: String = ""//delivery-实物奖 point-虚拟奖
        var title: String = "" //标题
        var prize: String = ""//奖品
        var status: String = "" //registered 已中奖（未领取） deliveried 已中奖（已发货）
        /**
         * Seconds; 0 means no validity range is shown.
         */
        var start_at: Long = 0//开始时间
        /**
         * Sent to the detail screens as the prize id.
         */
        var seq: Int = 0
        var end_at: Long = 0 //截止时间
        var url: String = "" //logo
        /**
         * Seconds; multiplied by 1000 for the title date.
         */
        var created_at: Long = 0
    }


}

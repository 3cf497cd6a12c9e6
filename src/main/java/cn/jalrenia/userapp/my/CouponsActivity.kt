/*
 * Shows the user's coupons in one of two modes chosen by a boolean intent extra: the normal mode
 * fills a nearby list and a more list, and the inactive mode fills a single list of expired
 * coupons. onCreate reads the mode, attaches adapters only to that mode's RecyclerViews, hides the
 * other container and then calls loadCoupons. loadCoupons picks the endpoint and request type for
 * the mode and hands the results to the matching adapters. The title bar's operate button reopens
 * this same activity in inactive mode, and CouponAdapter binds each row, styling its action button
 * by status and routing taps.
 */
package cn.jalrenia.userapp.my

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.Keep
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.widget.SpaceItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.ext.findView
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.ext.setVisible
import com.telreno.base.util.DeviceInfo
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ListRequest
import com.telreno.http.ObjectRequest
import com.telreno.logger.navigation.ActivityIntents
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.startActivitySafely
import kotlinx.android.synthetic.main.activity_coupons.*
import java.text.SimpleDateFormat

@PageName(pageName = "我的优惠券")
class CouponsActivity : TitleBarActivity() {

    /**
     * The same key is written by onOperateClicked and read by isInactive, so both must use this
     * field.
     */
    private val inactiveExtraKey = "isInactive"
    // When true, this screen only lists expired coupons
    private val isInactive : Boolean by lazy {
        // Defaults to false when the extra is absent, so a plain launch shows the normal two-list
        // screen.
        intent.getBooleanExtra(inactiveExtraKey, false)
    }

    /**
     * Only this adapter is used in inactive mode, and only the other two are used in normal mode;
     * being lazy, the unused ones are never created.
     */
    private val inactiveAdapter : CouponAdapter by lazy {
        CouponAdapter()
    }

    private val nearAdapter : CouponAdapter by lazy {
        CouponAdapter()
    }

    private val moreAdapter : CouponAdapter by lazy {
        CouponAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_coupons)

        // Only the current mode's lists get a layout manager and adapter; the other lists stay
        // unconfigured but are hidden below.
        if (isInactive) {
            setTitle(getString(R.string.coupon_invalid))
            list_inactive_coupon.layoutManager = LinearLayoutManager(this)
            list_inactive_coupon.addItemDecoration(SpaceItemDecoration(includeTop = true))
            list_inactive_coupon.adapter = inactiveAdapter
        } else {
            setTitle(getString(R.string.coupon_my))
            setOperateText(getString(R.string.coupon_invalid))

            list_near_coupon.layoutManager = LinearLayoutManager(this)
            list_near_coupon.addItemDecoration(SpaceItemDecoration(includeBottom = false))
            list_near_coupon.adapter = nearAdapter
            // Nested scrolling is off so scroll gestures go to the enclosing layout rather than to
            // each list.
            list_near_coupon.setHasFixedSize(true)
            list_near_coupon.isNestedScrollingEnabled = false

            list_more_coupon.layoutManager = LinearLayoutManager(this)
            list_more_coupon.addItemDecoration(SpaceItemDecoration())
            list_more_coupon.adapter = moreAdapter
            list_more_coupon.setHasFixedSize(true)
            list_more_coupon.isNestedScrollingEnabled = false
        }

        list_inactive_coupon.setVisible(isInactive)
        layout_coupon.setVisible(isInactive.not())

        loadCoupons()
    }

    /**
     * Does nothing in inactive mode, so the expired screen never opens another copy of itself.
     */
    override fun onOperateClicked() {
        if (isInactive.not()) {
            startActivitySafely(this, Intent(this, CouponsActivity::class.java).also {
                it.putExtra(inactiveExtraKey, true)
            })
        }
    }

    private fun loadCoupons() {
        val url = if (isInactive) {
            "http://api.example/expiredCoupon"
        } else {
            "http://api.example/couponList"
        }

        // The expired endpoint answers with a plain list, hence ListRequest; the normal one
        // answers with an object holding nearby and more lists, hence ObjectRequest into
        // CouponResultBean.
        if (isInactive) {
            ListRequest<MyCouponBean>(
                url,
                HttpMethod.GET,
                null,
                MyCouponBean::class.java
            ).load {
                // On failure the adapter keeps whatever it showed before and the server message is
                // toasted.
                if (it.success) {
                    inactiveAdapter.setNewData(it.data)
                } else {
                    ToastUtil.showToast(it.message)
                }
            }
        } else {
            ObjectRequest<CouponResultBean>(
                url,
                HttpMethod.GET,
                null,
                CouponResultBean::class.java
            ).load {
                if (it.success) {
                    nearAdapter.setNewData(it.data?.nearby)
                    moreAdapter.setNewData(it.data?.more)
                } else {
                    ToastUtil.showToast(it.message)
                }
            }
        }
    }

    /**
     * Inner so that getString and starting activities can use the enclosing activity.
     */
    inner class CouponAdapter : BaseQuickAdapter<MyCouponBean, CouponViewHolder>(R.layout.item_my_coupon) {

        /**
         * Dates come out as year, month and day separated by dots.
         */
        private val dateFormat : SimpleDateFormat by lazy {
            SimpleDateFormat("yyyy.MM.dd")
        }

        override fun convert(holder: CouponViewHolder?, data: MyCouponBean?) {
            holder?.apply {
                imgLogo.setImageURI(data?.url)
                txtTitle.text = data?.gift_name
                txtShopName.text = data?.buyer_name
                // Timestamps arrive in seconds and are multiplied by 1000 for milliseconds, e.g.
                // 1,000,000 becomes 1,000,000,000; a missing coupon falls back to 0, the epoch.
                txtTime.text = "${dateFormat.format((data?.start_date ?: 0L) * 1000)}至${dateFormat.format((data?.end_date ?: 0L) * 1000)}"
                txtUse.setOnClickListener {

                }

                // Status 0 gives a yellow button with dark text, 1 (used) and 2 (expired) give
                // grey with white text, and any other value gives empty text with color 0, which
                // is fully transparent.
                val (text, bg, color) = when (data?.status) {
                    1 -> {
                        Triple(getString(R.string.coupon_used), Color.parseColor("#CCCCCC"), Color.parseColor("#FFFFFF"))
                    }
                    2 -> {
                        Triple(getString(R.string.coupon_expired), Color.parseColor("#CCCCCC"), Color.parseColor("#FFFFFF"))
                    }
                    0 -> {
                        Triple(getString(R.string.coupon_go_use), Color.parseColor("#FFDE00"), Color.parseColor("#333333"))
                    }
                    else -> {
                        Triple("", 0, 0)
                    }
                }

                // The corner radius is 15 dp converted to pixels for the current screen.
                setRoundBackground(txtUse, DeviceInfo.dpToPx(15), bg)
                txtUse.setTextColor(color)
                txtUse.text = text
                // Only a coupon that can still be used keeps its action button clickable
                txtUse.isEnabled = data?.status == 0

                // Tapping anywhere on the row opens the coupon's details, passing seq as its id.
                itemView.setOnClickListener {
                    startActivitySafely(this@CouponsActivity, Intent(this@CouponsActivity, CouponDetailsActivity::class.java).also {
                        it.putExtra(ExtraKeys.IntentExtras.getIdKey(), data?.seq)
                    })
                }

                // Opens the business details for the coupon's buyer_id.
                txtUse.setOnClickListener {
                    data?.buyer_id?.let {
                        startActivitySafely(this@CouponsActivity, ActivityIntents.newBusinessDetailsIntent(it))
                    }
                }
            }
        }

    }

    @Keep
    class CouponResultBean {
        var more : List<MyCouponBean>? = null
        var nearby : List<MyCouponBean>? = null
    }

    @Keep
    class MyCouponBean {
        /**
         * Fields absent from the response keep these defaults, so the adapter sees 0 and empty
         * strings rather than null.
         */
        var end_date: Long = 0
        var seq: Int = 0
        var start_date: Long = 0
        var status : Int = 0
        var url: String = ""
        var gift_name: String = ""
        var buyer_name: String = ""
        var buyer_id : String = ""
    }

    /**
     * Each view is looked up once, on first access, and cached for the holder's lifetime.
     */
    class CouponViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val imgLogo: SimpleDraweeView by lazy {
            itemView.findView(R.id.img_logo) as SimpleDraweeView
        }
        val txtTitle : TextView by lazy {
            itemView.findView(R.id.txt_title) as TextView
        }
        val txtShopName : TextView by lazy {
            itemView.findView(R.id.txt_shop_name) as TextView
        }
        val txtTime : TextView by lazy {
            itemView.findView(R.id.txt_time) as TextView
        }
        val txtUse : TextView by lazy {
            itemView.findView(R.id.txt_use) as TextView
        }
    }

}

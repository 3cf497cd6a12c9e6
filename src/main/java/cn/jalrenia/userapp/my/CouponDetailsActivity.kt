/*
 * Shows the details of one coupon, picked by the `seq` number read from the launching intent.
 * `onCreate` starts `loadDetails`, and its request callback hands the parsed bean to
 * `bindDetails`. That method fills the header views and styles the use button from `status`. It
 * also feeds `nearShop` into `ShopAdapter`, whose rows open map navigation to each shop. Two click
 * handlers use each view's `isSelected` flag as an expanded state: one toggles the restriction
 * view, the other toggles the shop list, and each swaps its arrow icon to match.
 */
package cn.jalrenia.userapp.my

import android.graphics.Color
import android.graphics.drawable.Drawable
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
import cn.jalrenia.userapp.coupon.pdd.details.PddWarmBean
import cn.jalrenia.userapp.coupon.pdd.details.PddWarmView
import cn.jalrenia.userapp.util.DistanceFormatter
import cn.jalrenia.userapp.widget.CouponQrDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.ext.setVisible
import com.telreno.base.util.DeviceInfo
import com.telreno.base.util.MapNavigator
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.http.RequestParams
import com.telreno.logger.navigation.ExtraKeys
import java.text.SimpleDateFormat

@PageName(pageName = "优惠券详情")
class CouponDetailsActivity : TitleBarActivity() {
    /**
     * Defaults to 0 when the extra is absent; it is sent unchanged as the `seq` request parameter.
     */
    private val seq: Int by lazy { intent.getIntExtra(ExtraKeys.idKey, 0) }
    /**
     * Formats milliseconds into a dotted year.month.day string, for example 2020.01.05.
     */
    private val dateFormat: SimpleDateFormat by lazy { SimpleDateFormat("yyyy.MM.dd") }
    /**
     * A single instance is reused, so each bind replaces its data rather than creating a new
     * adapter.
     */
    private val shopAdapter: ShopAdapter by lazy { ShopAdapter() }

    @Keep
    class CouponDetailsBean {
        /**
         * Start and end dates are epoch seconds; `bindDetails` multiplies them by 1000 before
         * formatting.
         */
        var start_date: Long? = 0
        var end_date: Long? = 0
        var url: String? = null
        var useCode: String? = null //null 表示不能使用

        /**
         * A status of 0 enables the use button. Statuses 1 and 2 share the grey disabled styling,
         * and any other value leaves the button with zero colours and empty text.
         */
        var status: Int = 0
        var buyer_id: String? = null
        var buyer_name: String? = null
        var gift_name: String? = null//优惠券名字
        var restriction: List<PddWarmBean>? = null
        /**
         * Only the first entry's distance feeds the header; the whole list goes to the adapter.
         */
        val nearShop: List<CouponShopBean>? = null
    }


    @Keep
    class CouponShopBean {
        var shopId: String? = null
        var shopName: String? = null
        var area: String? = null
        var area_name: String? = null
        var lat: String? = null
        var lng: String? = null
        var distance: Float? = 0f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_coupon_details)
        setTitle("优惠券详情")
        // The request is only started here; views are filled later, inside the response callback.
        loadDetails()
        findViewById<ImageView>(AppResources.ViewIds.img_use_flag).setOnClickListener {
            // Each click flips `isSelected`. When it becomes true, the icon turns to the down
            // arrow and `layout_warm` is shown; when false, the right arrow returns and the view
            // is hidden.
            findViewById<ImageView>(AppResources.ViewIds.img_use_flag).isSelected = !findViewById<ImageView>(AppResources.ViewIds.img_use_flag).isSelected
            if (findViewById<ImageView>(AppResources.ViewIds.img_use_flag).isSelected) {
                findViewById<ImageView>(AppResources.ViewIds.img_use_flag).setImageResource(R.drawable.ic_arrow_down)
            } else if (!findViewById<ImageView>(AppResources.ViewIds.img_use_flag).isSelected) {
                findViewById<ImageView>(AppResources.ViewIds.img_use_flag).setImageResource(R.drawable.ic_arrowright)
            }
            setVisible(findViewById<PddWarmView>(AppResources.ViewIds.layout_warm), findViewById<ImageView>(AppResources.ViewIds.img_use_flag).isSelected)
        }
        findViewById<TextView>(AppResources.ViewIds.txt_distance).setOnClickListener {
            findViewById<TextView>(AppResources.ViewIds.txt_distance).isSelected = !findViewById<TextView>(AppResources.ViewIds.txt_distance).isSelected
            val drawable: Drawable
            if (findViewById<TextView>(AppResources.ViewIds.txt_distance).isSelected) {
                drawable = resources.getDrawable(R.drawable.ic_arrow_down)
            } else {
                drawable = resources.getDrawable(R.drawable.ic_arrowright)
            }

            // `setCompoundDrawables` draws using the drawable's own bounds, so without this call
            // the icon would have zero size.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(AppResources.ViewIds.txt_distance).setCompoundDrawables(null, null, drawable, null)
            // The shop list is visible only while the distance label is selected.
            setVisible(findViewById<RecyclerView>(AppResources.ViewIds.list_shop), findViewById<TextView>(AppResources.ViewIds.txt_distance).isSelected)
        }
    }

    private fun bindDetails(bean: CouponDetailsBean) {
        findViewById<TextView>(AppResources.ViewIds.txt_shop_name).text = bean.buyer_name
        findViewById<TextView>(AppResources.ViewIds.txt_coupon_name).text = bean.gift_name
        findViewById<PddWarmView>(AppResources.ViewIds.layout_warm).setData(bean.restriction)
        // Both dates are converted from seconds to milliseconds; for example, 1600000000 becomes
        // 1600000000000. If `start_date` is null or 0, the time text keeps whatever the layout
        // set.
        if ((bean.start_date ?: 0) > 0) {
            findViewById<TextView>(AppResources.ViewIds.txt_time).text = "" + dateFormat.format(bean.start_date!! * 1000) + "至" + dateFormat.format(bean.end_date!! * 1000)
        }

        findViewById<SimpleDraweeView>(AppResources.ViewIds.img_avatar).setImageURI(bean.url)
        // The listener is attached for every status, but `isEnabled` below blocks clicks unless
        // `status` is 0. An empty or null `useCode` still shows no dialog.
        findViewById<TextView>(AppResources.ViewIds.txt_use).setOnClickListener {
            if (!TextUtils.isEmpty(bean.useCode)) {
                CouponQrDialog(this@CouponDetailsActivity, bean.useCode!!).show()
            }
        }

        val bgColor: Int
        val textColor: Int
        var text = ""
        when (bean.status) {
            0 -> {
                text = "使用"
                bgColor = Color.parseColor("#FFDE00")
                textColor = Color.parseColor("#333333")
            }
            1 -> {
                text = "已使用"
                bgColor = Color.parseColor("#CCCCCC")
                textColor = Color.parseColor("#FFFFFF")
            }
            2 -> {
                text = "已过期"
                bgColor = Color.parseColor("#CCCCCC")
                textColor = Color.parseColor("#FFFFFF")
            }
            else -> {
                // Both colours become 0 and `text` stays empty, so an unknown status yields a
                // blank button.
                textColor = 0
                bgColor = textColor
            }
        }
        // The button gets a rounded background with a 15dp corner radius in the colour chosen
        // above.
        findViewById<TextView>(AppResources.ViewIds.txt_use).setRoundBackground(DeviceInfo.dpToPx(15), bgColor)
        findViewById<TextView>(AppResources.ViewIds.txt_use).setTextColor(textColor)
        findViewById<TextView>(AppResources.ViewIds.txt_use).text = text
        findViewById<TextView>(AppResources.ViewIds.txt_use).isEnabled = bean.status == 0
        // The adapter and layout manager are reassigned on every bind, which is harmless for the
        // single shared adapter.
        findViewById<RecyclerView>(AppResources.ViewIds.list_shop).adapter = shopAdapter
        findViewById<RecyclerView>(AppResources.ViewIds.list_shop).layoutManager = LinearLayoutManager(this)
        shopAdapter.setNewData(bean.nearShop)
        // The header distance changes only when at least one shop exists; otherwise the layout's
        // text remains.
        if ((bean.nearShop?.size ?: 0) > 0) {
            val nearBean = bean.nearShop!![0]
            findViewById<TextView>(AppResources.ViewIds.txt_distance).text = "最近" + DistanceFormatter.formatDistance(nearBean.distance)
        }
    }

    private fun loadDetails() {
        val params = RequestParams().apply {
            addParam("seq", seq)
        }
        ObjectRequest("https://api.shopapp.example/expiredCouponDetail", HttpMethod.GET, params, CouponDetailsBean::class.java).load {
            // A success with null `data` does nothing at all; a failure shows the server's message
            // as a toast.
            if (it.success) {
                it.data?.let { bean ->
                    bindDetails(bean)
                }
            } else {
                ToastUtil.showToast(it.message)
            }

        }
    }

    inner class ShopAdapter : BaseQuickAdapter<CouponShopBean, BaseViewHolder>(R.layout.item_coupon_shop) {
        /**
         * A null holder skips the row. A null `shop` makes every text null and passes null
         * coordinates to navigation.
         */
        override fun convert(holder: BaseViewHolder?, shop: CouponShopBean?) {
            if (holder == null)
                return
            holder.setText(R.id.txt_shop_name, shop?.shopName)
            holder.setText(R.id.txt_address, shop?.area_name)
            holder.setText(R.id.txt_distance, DistanceFormatter.formatDistance(shop?.distance))
            holder.getView<View>(R.id.img_position).setOnClickListener {
                // The latitude and longitude strings are passed unchanged, as captured when this
                // row was bound.
                MapNavigator.navigate(this@CouponDetailsActivity, shop?.lat, shop?.lng)
            }
        }
    }
}

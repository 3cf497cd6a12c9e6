/*
 * Shows one join record, fetched by the id passed in the intent. onCreate sets the layout, title
 * and operate icon, then loadDetail sends a GET request. On success, bindBean fills every view,
 * keeps ruleUrl for the operate button, and wires the fold toggles, the shop list, the share
 * buttons and the use-code dialog. On failure, a toast shows the server message. groupStatus
 * decides which state text and bottom layout are visible.
 */
package cn.jalrenia.userapp.coupon.pdd.join

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import cn.jalrenia.userapp.AppResources.ViewIds
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.coupon.pdd.details.PddWarmView
import cn.jalrenia.userapp.share.ShareHelper
import cn.jalrenia.userapp.widget.CouponQrDialog
import cn.jalrenia.userapp.widget.PddUserAvatarsView
import cn.jalrenia.userapp.wxapi.WxApiHelper
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.ext.setVisible
import com.telreno.base.util.DeviceInfo
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.newWebViewIntent
import com.telreno.logger.navigation.startActivitySafely

/**
 * The page name given to the annotation is the same string that onCreate sets as the title.
 */
@PageName(pageName = "参与拼豆豆")
class JoinPddActivity : TitleBarActivity() {

    /**
     * Read on first use, from loadDetail during onCreate. If the extra is missing, the id is 0 and
     * the request is still sent with 0 at the end of its path.
     */
    val id: Int by lazy {
        intent.getIntExtra(ExtraKeys.idKey, 0)
    }

    /**
     * Built once and shared: the RecyclerView setup and setNewData in bindBean use this same
     * instance.
     */
    private val shopAdapter: JoinPddShopAdapter by lazy {
        JoinPddShopAdapter(this)
    }

    /**
     * Stays null until bindBean runs, so a tap on the operate button before the response arrives
     * does nothing.
     */
    private var ruleUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_join_pdd)
        setTitle("参与拼豆豆")
        setOperateImage(R.drawable.pdd_question)
        // This must come after setContentView, because bindBean looks up every view by id in this
        // layout.
        loadDetail()
    }

    // The title bar's operate button opens the rules page, if one was sent
    override fun onOperateClicked() {
        // TextUtils.isEmpty is true for both null and an empty string, so neither value opens a
        // web page.
        if (!TextUtils.isEmpty(ruleUrl)) {
            startActivitySafely(this, ActivityRoutes.newWebViewIntent(ruleUrl))
        }
    }

    /**
     * Inside with(bean), an unqualified ruleUrl resolves to the bean's own property first. That is
     * why the activity field is written through this@JoinPddActivity.
     */
    private fun bindBean(bean: JoinPddBean) = with(bean) {
        this@JoinPddActivity.ruleUrl = bean.ruleUrl

        findViewById<PddUserAvatarsView>(ViewIds.layout_user).setAvatars(bean.user, bean.groupSize, margin = DeviceInfo.dpToPx(10))

        findViewById<TextView>(ViewIds.txt_end_time).apply {
            // timeLeft is in seconds and is multiplied by 1000 to get milliseconds, then split
            // into at most four units. For example, 3661 becomes 3,661,000 ms, shown as one hour,
            // one minute and one second. A null result falls back to an empty string.
            text = SpanUtils().append(ConvertUtils.millis2FitTimeSpan(timeLeft.times(1000), 4) ?: "").setForegroundColor(Color.parseColor("#EE6807")).create()
            // Added after the span is created, so only the time part carries the highlight color.
            append("后结束")
        }

        findViewById<TextView>(ViewIds.txt_start_time).apply {
            text = "发起时间：$createdAt"
        }

        findViewById<TextView>(ViewIds.txt_close_time).apply {
            // setForegroundColor styles only the most recently appended piece, so needNum alone is
            // colored and the text around it is not.
            text = SpanUtils().append("还限").append(needNum.toString()).setForegroundColor(Color.parseColor("#EE6807")).append("个名额即可获得优惠").create()
        }

        findViewById<SimpleDraweeView>(ViewIds.img_logo).setImageURI(image)

        findViewById<TextView>(ViewIds.txt_shop_name).apply {
            text = shopName
        }

        findViewById<TextView>(ViewIds.txt_food_name).apply {
            text = groupName
        }

        findViewById<TextView>(ViewIds.txt_master_flag).apply {
            // The flag is visible only when isOwner is exactly 1; any other value hides it.
            setVisible(this, isOwner == 1)
        }

        findViewById<TextView>(ViewIds.txt_need_pay).apply {
            // The amount still to pay is discountedPrice minus grouponPrice. For example, 30 and
            // 10 show 20.
            text = "到店使用仍需支付：￥${discountedPrice.minus(grouponPrice)}"
        }

        findViewById<TextView>(ViewIds.txt_original_price).apply {
            text = "￥$price"
        }

        findViewById<TextView>(ViewIds.txt_price).apply {
            text = "$discountedPrice"
        }

        findViewById<TextView>(ViewIds.txt_time).apply {
            this.text = "使用期限：${startAt}至$endAt"
        }

        // Only statuses 1, 2 and 3 change the layout; any other value leaves the views as the
        // layout defines them. Case 2 overwrites txt_close_time, so this block must run after the
        // remaining-slots text is set above.
        when (groupStatus) {
            1 -> {
                findViewById<TextView>(ViewIds.txt_state).apply {
                    text = "拼豆中..."
                }

                findViewById<FrameLayout>(ViewIds.layout_bottom_success).apply {
                    setVisible(this, false)
                }

                findViewById<LinearLayout>(ViewIds.layout_bottom_unsuccess).apply {
                    setVisible(this, true)
                }

                findViewById<JonPddFoldView>(ViewIds.txt_open_reward).apply {
                    text = "还差${needNum}人可获得奖励"
                }
            }
            2 -> {

                // Replaces the remaining-slots text set earlier with the success time.
                findViewById<TextView>(ViewIds.txt_close_time).apply {
                    this.text = "成功时间：$paidAt"
                }
                findViewById<TextView>(ViewIds.txt_state).apply {
                    text = "拼豆成功"
                }
                findViewById<TextView>(ViewIds.txt_end_time).apply {
                    setVisible(this, false)
                }
                findViewById<FrameLayout>(ViewIds.layout_bottom_success).apply {
                    setVisible(this, true)
                }
                findViewById<LinearLayout>(ViewIds.layout_bottom_unsuccess).apply {
                    setVisible(this, false)
                }

                findViewById<JonPddFoldView>(ViewIds.txt_open_reward).apply {
                    text = "已发放"
                }

                // This looks up the same view as the previous block again, this time to change its
                // selected color.
                findViewById<JonPddFoldView>(ViewIds.txt_open_reward).apply {
                    selectedColor = Color.parseColor("#57A0FF")
                }
            }
            3 -> {
                findViewById<TextView>(ViewIds.txt_state).apply {
                    text = "拼豆失败"
                }

                findViewById<TextView>(ViewIds.txt_end_time).apply {
                    setVisible(this, false)
                }

                findViewById<FrameLayout>(ViewIds.layout_bottom_success).apply {
                    setVisible(this, false)
                }

                // In status 3, both bottom layouts are hidden.
                findViewById<LinearLayout>(ViewIds.layout_bottom_unsuccess).apply {
                    setVisible(this, false)
                }
            }
        }

        // Only the first reward is shown. A null or empty list leaves the reward views as they
        // are.
        reward?.let {
            if (it.isNotEmpty()) {
                val data = it[0]

                findViewById<SimpleDraweeView>(ViewIds.txt_reward_logo).setImageURI(data.image)
                findViewById<TextView>(ViewIds.txt_reward_name).apply {
                    text = data.title
                }
            }
        }

        // Each tap flips the fold view's selected state and copies it to the reward section's
        // visibility. The two fold toggles below follow the same pattern for the tips and the shop
        // list.
        findViewById<JonPddFoldView>(ViewIds.txt_open_reward).setOnClickListener {
            it.isSelected = !it.isSelected

            findViewById<LinearLayout>(ViewIds.layout_reward).apply {
                setVisible(this, it.isSelected)
            }
        }

        findViewById<JonPddFoldView>(ViewIds.txt_open_tip).setOnClickListener {
            it.isSelected = !it.isSelected

            findViewById<PddWarmView>(ViewIds.layout_tips).apply {
                setVisible(this, it.isSelected)
            }
        }

        findViewById<JonPddFoldView>(ViewIds.txt_recent_distance).setOnClickListener {
            it.isSelected = !it.isSelected

            findViewById<RecyclerView>(ViewIds.list_shop).apply {
                setVisible(this, it.isSelected)
            }
        }

        findViewById<PddWarmView>(ViewIds.layout_tips).apply {
            setData(bean.tips)
        }

        // The store count label changes only when the shop list is non-empty; otherwise the
        // layout's own text stays.
        if ((shop?.size ?: 0) > 0) {
            findViewById<JonPddFoldView>(ViewIds.txt_recent_distance).apply {
                text = "共${shop?.size}家门店"
            }
        }
        findViewById<RecyclerView>(ViewIds.list_shop).apply {
            layoutManager = LinearLayoutManager(this@JoinPddActivity)
            adapter = shopAdapter
        }
        // The adapter receives the bean's list even when it is null or empty.
        shopAdapter.setNewData(bean.shop)

        share?.let {
            val title = it.title
            val description = it.description
            val shareUrl: String? = it.url
            // Share listeners are attached only when the share URL is non-empty; otherwise these
            // buttons get no listener here. The QQ listener takes title first and URL last, unlike
            // the two WeChat listeners, and the arguments follow each constructor's order.
            if (!TextUtils.isEmpty(shareUrl)) {
                findViewById<TextView>(ViewIds.txt_share_wechat).setOnClickListener(ShareWechatClickListener(shareUrl, title, description, this@JoinPddActivity, bean))
                findViewById<TextView>(ViewIds.txt_share_wechat_moments).setOnClickListener(ShareMomentsClickListener(shareUrl, title, description, this@JoinPddActivity, bean))
                findViewById<TextView>(ViewIds.txt_share_qq).setOnClickListener(ShareQqClickListener(title, description, shareUrl, this@JoinPddActivity, bean))
            }
        }

        findViewById<TextView>(ViewIds.txt_use).setOnClickListener {
            // When useCode is null, the tap does nothing. Each tap with a code builds and shows a
            // new dialog.
            bean.useCode?.let { code ->
                CouponQrDialog(this@JoinPddActivity, code).apply {
                    show()
                }
            }
        }
    }

    private fun loadDetail() {
        val url = "http://api.example/myGroupOn/$id"
        // The callback binds the views only when the request succeeded and data is non-null. A
        // success with null data leaves the screen unfilled.
        ObjectRequest(url, HttpMethod.GET, null, JoinPddBean::class.java).load {
            if (it.isSuccess) {
                it.data?.let { data ->
                    bindBean(data)
                }
            } else {
                ToastUtil.showToast(it.message)
            }
        }
    }

    /**
     * Shares the page through ShareHelper, passing null for the last two arguments. The bean it
     * receives is not read in onClick.
     */
    private class ShareQqClickListener(private val title: String?, private val description: String?, private val url: String?, private val activity: JoinPddActivity, private val bean: JoinPddBean) : View.OnClickListener {

        override fun onClick(v: View) {
            ShareHelper.shareWebPage(activity, title!!, description!!, url!!, null, null)
        }
    }

    /**
     * Shares the page through WxApiHelper with that helper's default share type.
     */
    private class ShareWechatClickListener(private val url: String?, private val title: String?, private val description: String?, private val activity: JoinPddActivity, private val bean: JoinPddBean) : View.OnClickListener {

        override fun onClick(v: View) {
            WxApiHelper.shareWebpage(activity, url!!, title!!, description!!)
        }
    }

    /**
     * Makes the same WxApiHelper call as the WeChat listener, but with ShareType.COMMENTS as the
     * extra argument.
     */
    private class ShareMomentsClickListener(private val url: String?, private val title: String?, private val description: String?, private val activity: JoinPddActivity, private val bean: JoinPddBean) : View.OnClickListener {

        override fun onClick(v: View) {
            WxApiHelper.shareWebpage(activity, url!!, title!!, description!!, WxApiHelper.ShareType.COMMENTS)
        }
    }
}

/*
 * Shows the detail screen for one group-buy item whose id comes from the launching intent. It asks
 * the view model to load that id, and then LiveData observers fill the banner, the content and
 * warm-tip views, the list adapter and the detail fields. Scrolling the outer NestedScrollView
 * fades the title bar in across the height of the header image, while the round white backing
 * behind the back button fades out. The title bar's base RGB is read once from its layout
 * background, so it must be captured before setupViews turns that background transparent.
 */
package cn.jalrenia.userapp.coupon.pdd.details

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.jalrenia.userapp.AppResources.ViewIds
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.coupon.pay.PddPayActivity
import cn.jalrenia.userapp.coupon.pdd.morepdd.MorePddActivity
import cn.jalrenia.userapp.home.BannerImageLoader
import cn.jalrenia.userapp.util.CurrencySymbol

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SpanUtils
import com.telreno.analytics.PageName
import com.telreno.base.dialog.MessageDialog
import com.telreno.base.ext.colorToHex
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.ext.setStatusBarTransparent
import com.telreno.base.ext.toHexByte
import com.telreno.base.util.AppContext
import com.telreno.base.util.callPhone
import com.telreno.base.util.dp2px
import com.telreno.base.util.openMap
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.startActivitySafely
import com.telreno.ui.base.activity.BaseActivity
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

@PageName(pageName = "拼豆豆详情")
class PddDetailsActivity : BaseActivity() {

    /**
     * Read lazily so the intent is available. A missing extra gives 0, and that value is still
     * sent to the view model and to the more-items screen.
     */
    private val pddId by lazy { intent.getIntExtra(ExtraKeys.getIdKey(), 0) }

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(PddContentViewModel::class.java)
    }

    /**
     * The layout background must be a ColorDrawable. The result is joined after a two-digit alpha
     * to build "#AARRGGBB". Its first access is in setupViews, before that method overwrites the
     * background, so the colour from the layout is the one kept.
     */
    private val titleBgColor by lazy {
        val currentTitleLayout = findViewById<LinearLayout>(ViewIds.layout_title)
        val bgCurrentColor = currentTitleLayout.background as ColorDrawable

        bgCurrentColor.color.colorToHex()
    }

    /**
     * RGB only, without alpha, so an alpha byte can be put in front of it in the same way as
     * titleBgColor.
     */
    private val defaultTitleColor = "FFFFFF"

    private var backViewHeight = dp2px(30)


    private val pddAdapter by lazy { PddDetailsAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_pdd_details)
        setStatusBarTransparent()

        setupViews()
        viewModel.loadPddDetails(pddId)

        // The fade runs over the header image height minus the title bar height. For example, at
        // density 3 with a 168px bar, fadeDistance is 648 - 168 = 480. A scrollY of 240 gives a
        // ratio of 0.5, so alpha is 127 and opaque is 127. A scrollY of 600 is clamped to 480,
        // which gives alpha 255 and opaque 0.
        findViewById<NestedScrollView>(ViewIds.scroll_view).setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            val imgHeight: Float = dp2px(216).toFloat()

            val currentTitleLayout = findViewById<LinearLayout>(ViewIds.layout_title)
            val fadeDistance = imgHeight - currentTitleLayout.height
            val changeScrollY = if (scrollY > fadeDistance) fadeDistance.toInt() else scrollY
            val alphaBgColor = (changeScrollY * 255 / fadeDistance).toInt().toHexByte()
            val opaqueColor = (255 - changeScrollY * 255 / fadeDistance).toInt().toHexByte()

            findViewById<LinearLayout>(ViewIds.layout_title)
                .setBackgroundColor(Color.parseColor("#$alphaBgColor$titleBgColor"))

            val txtTitle = findViewById<TextView>(ViewIds.txt_title)
            // Uses the same 0 to 1 ratio as the background alpha, so the title text and the bar
            // appear together.
            txtTitle.alpha = changeScrollY / fadeDistance
            //backview
            val backView = findViewById<ImageView>(ViewIds.backView)
            // As the bar becomes opaque, the white circle behind the arrow becomes transparent,
            // and the reverse happens on the way back.
            backView.setRoundBackground(
                backViewHeight / 2,
                Color.parseColor("#$opaqueColor$defaultTitleColor")
            )
        }

        // A black tint keeps the arrow visible against the white circle at the top of the page.
        findViewById<ImageView>(ViewIds.backView).setColorFilter(Color.BLACK)
        // Runs after layout, so the real height is known. It then draws the starting state, which
        // is a fully opaque white circle.
        findViewById<ImageView>(ViewIds.backView).post {
            val backView = findViewById<ImageView>(ViewIds.backView)
            backViewHeight = backView.height
            backView.setRoundBackground(
                backViewHeight / 2,
                Color.parseColor("#$defaultTitleColor")
            )
        }
        // Observers attached after the load call still receive the latest value once the activity
        // is active, because that is how LiveData works.
        observeData()
    }

    private fun setupViews() {
        findViewById<ImageView>(ViewIds.backView).setOnClickListener { this.finish() }

        val statusBar = findViewById<View>(ViewIds.view_status_bar)
        statusBar.layoutParams.height = BarUtils.getStatusBarHeight()

        // Starts the bar fully transparent with alpha 00, matching scrollY 0.
        findViewById<LinearLayout>(ViewIds.layout_title)
            .setBackgroundColor(Color.parseColor("#00$titleBgColor"))
        findViewById<TextView>(ViewIds.txt_title).alpha = 0f
        findViewById<TextView>(ViewIds.txt_more_pdd).setOnClickListener {
            val intent = Intent(this, MorePddActivity::class.java)
            intent.putExtra(ExtraKeys.getIdKey(), pddId)
            startActivitySafely(intent)
        }
        //列表
        val listPdd = findViewById<RecyclerView>(ViewIds.list_pdd)
        listPdd.setHasFixedSize(true)
        // With nested scrolling off, the list scrolls as part of the outer NestedScrollView, so
        // the fade listener sees all scroll movement.
        listPdd.isNestedScrollingEnabled = false
        listPdd.layoutManager = LinearLayoutManager(this)
        listPdd.adapter = pddAdapter

        setupBanner()
    }

    private fun observeData() {
        viewModel.contentList.observe(this, Observer {
            findViewById<PddContentView>(ViewIds.layout_pdd_content).setData(it)
        })

        viewModel.warmList.observe(this, Observer {
            findViewById<PddWarmView>(ViewIds.layout_warm).setData(it)
        })

        viewModel.pddDetails.observe(this, PddDetailsObserver(this))

        viewModel.pddList.observe(this, Observer {
            pddAdapter.setNewData(it)
        })
    }

    /**
     * The banner is configured and started with no images. Each bannerList emission then replaces
     * its images through update.
     */
    private fun setupBanner() {
        val banner = findViewById<Banner>(ViewIds.banner)

        //设置图片加载器
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
            .setIndicatorGravity(BannerConfig.CENTER)
            .setImageLoader(BannerImageLoader(this))
            .setBannerAnimation(Transformer.DepthPage)
            //设置自动轮播
            .isAutoPlay(true)
            //设置轮播时间
            .setDelayTime(5000)
            .start()

        //设置图片资源
        viewModel.bannerList.observe(this, Observer {
            findViewById<Banner>(ViewIds.banner).update(it)
        })
    }

    /**
     * Registered with the activity as lifecycle owner, so LiveData removes it when the activity is
     * destroyed.
     */
    private class PddDetailsObserver(private val activity: PddDetailsActivity) :
        Observer<PddDetailsBean> {
        override fun onChanged(bean: PddDetailsBean?) {

            // A null emission is ignored, and the previously bound values stay on screen.
            bean ?: return

            val txtRemark = activity.findViewById<TextView>(ViewIds.txt_remark)
            txtRemark.text = Html.fromHtml(bean.remark)

            val txtCurrentPrice = activity.findViewById<TextView>(ViewIds.txt_current_price)
            txtCurrentPrice.text = CurrencySymbol.currencySymbol + bean.discountedPrice

            val txtOriginPrice = activity.findViewById<TextView>(ViewIds.txt_original_price)
            txtOriginPrice.text = CurrencySymbol.currencySymbol + bean.price
            txtOriginPrice.paint.isAntiAlias = true
            // OR-ing the flag keeps the paint's existing flags and adds a strike-through for the
            // original price.
            txtOriginPrice.paint.flags = txtOriginPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG


            val txtShopName = activity.findViewById<TextView>(ViewIds.txt_shop_name)
            txtShopName.text = bean.title

            val txtTitle = activity.findViewById<TextView>(ViewIds.txt_title)
            txtTitle.text = bean.title

            //售出和成团
            val txtGroup = activity.findViewById<TextView>(ViewIds.txt_group)
            // The group size and the joined count are formatted separately and then joined with a
            // middle dot.
            val group = String.format(activity.getString(R.string.coupon_value_group), bean.groupSize)
            val joined = String.format(activity.getString(R.string.coupon_value_group_joined), bean.joinNumber)
            txtGroup.text = "$group·$joined"

            //正在拼
            val txtPingIng = activity.findViewById<TextView>(ViewIds.txt_ping_ing)
            // Setting the text replaces the earlier content, then the suffix is appended. The
            // count appears in orange and the rest uses the view's own colour.
            txtPingIng.text = SpanUtils()
                    .append("${bean.groupOnNumber}人").setForegroundColor(Color.parseColor("#EE6807")).create()
            activity.findViewById<TextView>(ViewIds.txt_ping_ing).append(activity.getString(R.string.coupon_pdd_ing))

            //商户信息
            bean.shop?.let { shop ->

                val txtShopAddressTitle = activity.findViewById<TextView>(ViewIds.txt_address_title)
                txtShopAddressTitle.text = shop.name

                val txtAddress1 = activity.findViewById<TextView>(ViewIds.txt_address1)
                txtAddress1.text = shop.addressDetail

                val txtAddress2 = activity.findViewById<TextView>(ViewIds.txt_address2)
                txtAddress2.text = shop.nearAddress

                val txtContact = activity.findViewById<TextView>(ViewIds.txt_address_title)
                txtContact.text = shop.name

                val imgCall = activity.findViewById<ImageView>(ViewIds.img_call)
                imgCall.setOnClickListener {
                    // With no phone number the call icon does nothing when tapped.
                    shop.phoneNum?.let {
                        callPhone(activity, it)
                    }
                }

                val layoutAddressInfo = activity.findViewById<LinearLayout>(ViewIds.layout_address)
                layoutAddressInfo.setOnClickListener {
                    openMap(activity, shop.lat, shop.lng)
                }
            }

            val txtStartPdd = activity.findViewById<TextView>(ViewIds.txt_start_pdd)
            txtStartPdd.setOnClickListener {
                // With remaining allowance, confirming the dialog opens payment for productId with
                // the create flag set to true. Otherwise an explanatory dialog is shown, and its
                // button has an empty handler.
                if (bean.allowTimes > 0) {
                    val dialog = CreatePingDialog(activity, bean.title)
                    dialog.setOnOkClickListener {
                        val intent = Intent(activity, PddPayActivity::class.java)
                        intent.putExtra(ExtraKeys.getIdKey(), bean.productId)
                        intent.putExtra(ExtraKeys.getIsCreateKey(), true)
                        activity.startActivitySafely(intent)
                    }.show()
                } else {
                    MessageDialog(activity)
                        .setTitle("您还没资格成为拼主哦！")
                        .setMessage("您可以去购买带有喜豆码商品后获得发起资格，享更多优惠或参与其他拼主已发起的拼豆豆。")
                        .setOkButton("参与其他拼豆豆") {}
                        .show()
                }
            }

            val layoutBottom = activity.findViewById<RelativeLayout>(ViewIds.layout_bottom)
            layoutBottom.setOnClickListener {
                // The popup is anchored to the bottom layout and only appears when ownerGot is
                // non-null.
                bean.ownerGot?.let {
                    PddQuestionPopup(activity, activity.findViewById(ViewIds.layout_bottom), it)
                }
            }
            val txtDeposit = activity.findViewById<TextView>(ViewIds.txt_deposit)
            txtDeposit.append(
                SpanUtils().append(
                    CurrencySymbol.currencySymbol + bean.amount + " "
                ).setForegroundColor(AppContext.getColor(R.color.home_special_text_color)).create()
            )
            activity.findViewById<TextView>(ViewIds.txt_deposit).append(activity.getString(R.string.coupon_deposit))
        }
    }
}

/*
 * Shows one business's detail page. onCreate sets up a banner, a two-tab header and two
 * RecyclerViews, then asks the view model to load data for the id from the intent. Each LiveData
 * observer fills its part of the screen as data arrives. The tabs do not page fragments: tapping a
 * title switches visibility between the pdd list and the business list and moves the indicator by
 * hand. The details observer fills the name, hours and address, the expandable rule section, and
 * the call and map click handlers.
 */
package cn.jalrenia.userapp.coupon.business.details

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.coupon.business.BusinessFragment
import cn.jalrenia.userapp.coupon.pdd.PddFragment
import cn.jalrenia.userapp.data.ImageEntity
import cn.jalrenia.userapp.home.BannerImageLoader
import cn.jalrenia.userapp.util.PairHolder
import cn.jalrenia.userapp.widget.SpaceItemDecoration
import com.telreno.analytics.PageName
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.ext.setStatusBarTransparent
import com.telreno.base.ext.setVisible
import com.telreno.base.util.AppContext
import com.telreno.base.util.CallAndMapHelper
import com.telreno.base.util.DeviceInfo
import com.telreno.ui.base.activity.BaseActivity
import com.telreno.logger.navigation.ExtraKeys
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 商家详情
 */
@PageName("商家详情页")
class BusinessDetailsActivity : BaseActivity() {

    /**
     * Scoped to this activity through ViewModelProviders, so the same instance survives
     * configuration changes. It is created lazily on first use inside onCreate.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(BusinessDetailsViewModel::class.java) }

    private val pddAdapter by lazy { BusinessDetailsPddAdapter(this) }
    private val businessAdapter by lazy { BusinessAdapter(this) }

    /**
     * Read lazily from the launching intent. If the extra is absent this is null, and it is passed
     * to loadDetails unchanged.
     */
    private val businessId by lazy { intent.getStringExtra(ExtraKeys.idKey) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_business_details)
        setStatusBarTransparent(this)
        // The list and banner observers are registered before loading starts. LiveData hands each
        // active observer the latest value, so the details observer registered after loadDetails
        // still receives the result.
        initTabs()
        initPddList()
        initBanner()
        initBusinessList()
        viewModel.loadDetails(businessId)
        setRoundBackground(findViewById<TextView>(R.id.txt_ping_flag), DeviceInfo.dpToPx(2), AppContext.getColor(R.color.res_base_ball_blue))
        // The address title starts hidden. The details observer below sets its text but does not
        // show it.
        setVisible(findViewById<TextView>(R.id.txt_address_title), false)
        viewModel.businessDetails.observe(this) { details ->
            if (details == null) {
                return@observe
            }
            val rule = details.rule
            // The title is shown and made clickable only when it is non-empty. The content text is
            // set whenever a rule exists, but it only becomes visible through the title toggle.
            if (rule != null) {
                if (!TextUtils.isEmpty(rule.title)) {
                    findViewById<TextView>(R.id.txt_rule_title).text = rule.title
                    setVisible(findViewById<TextView>(R.id.txt_rule_title), true)
                    findViewById<TextView>(R.id.txt_rule_title).setOnClickListener {
                        findViewById<TextView>(R.id.txt_rule_content).apply {
                            // A visible view becomes GONE, which also frees its space. Any other
                            // state becomes VISIBLE, so the first tap expands the content.
                            visibility = if (visibility == View.VISIBLE) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                        }
                        // The icon follows the state just set: the bottom triangle when expanded,
                        // the right triangle when collapsed.
                        updateRuleIcon(findViewById<TextView>(R.id.txt_rule_content).visibility == View.VISIBLE)
                    }
                }

                // The content is parsed as HTML, so markup in the rule text is shown as styled
                // text.
                findViewById<TextView>(R.id.txt_rule_content).text = Html.fromHtml(rule.content)
            }

            findViewById<TextView>(R.id.txt_shop_name).text = details.name
            findViewById<TextView>(R.id.txt_title).text = details.name
            // For example, openTime "09:00" and closeTime "21:00" display as "09:00-21:00".
            findViewById<TextView>(R.id.txt_open_time).text = "${details.openTime}-${details.closeTime}"
            findViewById<TextView>(R.id.txt_address_title).text = details.name
            findViewById<TextView>(R.id.txt_address1).text = details.addressDetail
            findViewById<TextView>(R.id.txt_address2).text = details.nearAddress

            // Each emission replaces these listeners, so a tap always uses the latest details.
            // With an empty phone number the tap does nothing.
            findViewById<ImageView>(R.id.img_call).setOnClickListener {
                if (!TextUtils.isEmpty(details.phoneNum))
                    CallAndMapHelper.callPhone(this@BusinessDetailsActivity, details.phoneNum)
            }
            findViewById<LinearLayout>(R.id.layout_address).setOnClickListener {
                // Only lat is checked for emptiness; lng is passed on as-is.
                if (!TextUtils.isEmpty(details.lat))
                    CallAndMapHelper.openMap(this@BusinessDetailsActivity, details.lat, details.lng)
            }
        }

        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            finish()
        }

        val lp = findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).layoutParams as AppBarLayout.LayoutParams
        // The status bar was made transparent above. The margin pulls the following content up by
        // the status bar height, less 10dp. With a 72px status bar at density 3, the margin is -72
        // + 30 = -42px.
        lp.bottomMargin = -com.blankj.utilcode.util.BarUtils.getStatusBarHeight() + DeviceInfo.dpToPx(10)
    }

    /**
     * isExpend is true when the rule content is currently visible.
     */
    private fun updateRuleIcon(isExpend: Boolean) {
        val icon = if (isExpend) {
            resources.getDrawable(R.drawable.ic_triangle_bottom)
        } else {
            resources.getDrawable(R.drawable.ic_triangle_right)
        }
        // 这一步必须要做,否则不会显示.
        icon.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
        // The icon goes in the end (right) slot of the title. setCompoundDrawables draws it with
        // the bounds set just above.
        findViewById<TextView>(R.id.txt_rule_title).setCompoundDrawables(null, null, icon, null)
    }

    /**
     * The banner is configured and started with no images. Pictures arrive later through update in
     * the bannerList observer, and auto-play turns pages every 5000 ms.
     */
    private fun initBanner() {
        findViewById<Banner>(R.id.banner).apply {
            setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
            setIndicatorGravity(BannerConfig.CENTER)
            setImageLoader(BannerImageLoader(this@BusinessDetailsActivity))
            setBannerAnimation(Transformer.DepthPage)
            isAutoPlay(true)
            setDelayTime(5000)
            start()
        }
        viewModel.bannerList.observe(this) { banners ->
            findViewById<Banner>(R.id.banner).update(mutableListOf<ImageEntity>().apply {
                // A null list gives an empty banner. Each image string is wrapped in its own
                // ImageEntity.
                banners?.forEach {
                    add(ImageEntity().apply {
                        image = it
                    })
                }
            })
        }
    }

    private fun initTabs() {
        // Index 0 is the pdd tab and index 1 the coupons tab. The click handler below relies on
        // this order to pick which list to show.
        val list = listOf(
                PairHolder<String, Fragment>(getString(R.string.coupon_pdd), PddFragment()),
                PairHolder<String, Fragment>(getString(R.string.coupon_coupons), BusinessFragment())
        )
        CommonNavigator(this).also { commonNavigator ->
            commonNavigator.setAdjustMode(true)
            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return list.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val titleView = net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context)
                    // Normal and selected colors are the same, so only the indicator line marks
                    // the selected tab.
                    titleView.setNormalColor(AppContext.getColor(R.color.res_base_default_text_color))
                    titleView.setSelectedColor(AppContext.getColor(R.color.res_base_default_text_color))
                    titleView.text = list[index].name
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    titleView.setOnClickListener {
                        // Tapping index 0 shows the pdd list and hides the business list; index 1
                        // does the reverse. There is no ViewPager, so onPageSelected moves the
                        // indicator directly. notifyDataSetChanged then rebuilds the title views.
                        setVisible(findViewById<RecyclerView>(R.id.list_pdd), index == 0)
                        setVisible(findViewById<RecyclerView>(R.id.list_business), index == 1)
                        findViewById<MagicIndicator>(R.id.magic_indicator).onPageSelected(index)
                        commonNavigator.adapter.notifyDataSetChanged()
                    }
                    return titleView
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        // In wrap-content mode the line is as wide as the title text; it is 4dp
                        // tall and uses the theme color.
                        mode = LinePagerIndicator.MODE_WRAP_CONTENT
                        lineHeight = DeviceInfo.dpToPx(4).toFloat()
                        setColors(AppContext.getColor(R.color.res_base_theme_color))
                    }
                }
            }
            findViewById<MagicIndicator>(R.id.magic_indicator).run {
                navigator = commonNavigator
            }
        }

        // The initial visibility matches the first tab, the pdd list.
        findViewById<RecyclerView>(R.id.list_pdd).run {
            setVisible(this, true)
        }
        findViewById<RecyclerView>(R.id.list_business).run {
            setVisible(this, false)
        }
    }

    private fun initPddList() {
        findViewById<RecyclerView>(R.id.list_pdd).run {
            layoutManager = LinearLayoutManager(this@BusinessDetailsActivity)
            adapter = pddAdapter
            // Nested scrolling is turned off so the enclosing scrolling layout scrolls this list
            // as part of the page.
            isNestedScrollingEnabled = false
            addItemDecoration(SpaceItemDecoration(2))
        }
        // setNewData replaces the adapter's whole contents with each emission.
        viewModel.pddList.observe(this) { pddList ->
            pddAdapter.setNewData(pddList)
        }
    }

    private fun initBusinessList() {
        findViewById<RecyclerView>(R.id.list_business).run {
            layoutManager = LinearLayoutManager(this@BusinessDetailsActivity)
            adapter = businessAdapter
            isNestedScrollingEnabled = false
            addItemDecoration(SpaceItemDecoration(2))
        }
        // Same as the pdd list: each emission replaces the shop rows.
        viewModel.shopList.observe(this) { shopList ->
            businessAdapter.setNewData(shopList)
        }
    }

}

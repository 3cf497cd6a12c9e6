/*
 * Drives the coupon home screen: a collapsing header with a city label and search box, an image
 * banner, a two-tab pager of child fragments and a two-column list of selected items.
 * onActivityCreated wires each part once the synthetic views exist. The banner and list then fill
 * themselves from LiveData on the fragment-scoped CouponViewModel, observed with
 * viewLifecycleOwner so the observers end with the view. A one-shot location request writes the
 * city name; it is stopped with the view and released with the fragment.
 */
package cn.jalrenia.userapp.coupon

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.coupon.business.BusinessFragment
import cn.jalrenia.userapp.coupon.pdd.PddFragment
import cn.jalrenia.userapp.home.BannerImageLoader
import cn.jalrenia.userapp.my.CouponsActivity
import cn.jalrenia.userapp.util.PairHolder
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.util.AppContext
import com.telreno.base.util.DeviceInfo
import com.telreno.logger.navigation.startActivitySafely
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.frg_coupon.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class CouponFragment : Fragment() {

    /**
     * Scoped to this fragment, so the same instance survives view recreation while the fragment
     * lives.
     */
    val viewModel by lazy { ViewModelProviders.of(this).get(CouponViewModel::class.java) }
    /**
     * Built on first use in initLocation from the application context rather than the activity.
     */
    private val mLocationClient by lazy { AMapLocationClient(activity?.applicationContext) }

    private val selectAdapter by lazy {
        SelectAdapter(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frg_coupon, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        et_search.setRoundBackground(
            radius = DeviceInfo.dpToPx(16),
            color = Color.WHITE
        )
        initLocation()
        initBanner()
        initTabs()
        initSelectList()

        val layoutParams = collapsing_toolbar.layoutParams as AppBarLayout.LayoutParams
        // Pulls the toolbar's bottom edge up by the status bar height less 10dp. For example, a
        // 72px status bar at 3x density gives -72 + 30 = -42px.
        layoutParams.bottomMargin = -com.blankj.utilcode.util.BarUtils.getStatusBarHeight()+ DeviceInfo.dpToPx(10);

        img_coupon_list.setOnClickListener {
            //打开优惠券列表页面
            activity?.let { startActivitySafely(it, Intent(activity, CouponsActivity::class.java)) }
        }
    }

    private fun initLocation() {
        // Called for the single fix requested below and writes its city into txt_city.
        mLocationClient.setLocationListener {
            txt_city.text = it.city
        }
        val option = AMapLocationClientOption()
        option.setOnceLocation(true)
        mLocationClient.setLocationOption(option)
        // Stopping before starting lets this run again on a new view without an earlier request
        // still active.
        mLocationClient.stopLocation()
        mLocationClient.startLocation()
    }

    private fun initBanner() {
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        banner.setIndicatorGravity(BannerConfig.CENTER)
        banner.setImageLoader(BannerImageLoader(activity))
        banner.setBannerAnimation(Transformer.DepthPage)
        banner.isAutoPlay(true)
        banner.setDelayTime(5000)
        // Starts empty, auto-playing every 5000 ms; images arrive later through bannerList.
        banner.start()
        viewModel.bannerList.observe(viewLifecycleOwner, Observer {
            it?.let {
                // Null or empty lists are ignored, so the banner keeps its last images.
                if (it.isNotEmpty())
                    banner.update(it)
            }
        })
    }

    private fun initSelectList() {
        val layoutManager = GridLayoutManager(activity, 2)
        list_select.layoutManager = layoutManager
        list_select.adapter = selectAdapter
        list_select.addItemDecoration(DividerItemDecoration())
        viewModel.selectList.observe(viewLifecycleOwner, Observer {
            it?.let {
                // Replaces the whole adapter content on each emission; null emissions are skipped.
                selectAdapter.setNewData(it)
            }
        })
    }

    private fun initTabs() {
        // Each entry pairs a tab title with its page fragment; both pages are handed this fragment
        // through setFragment.
        val list = listOf(
            PairHolder(getString(R.string.coupon_pdd), PddFragment().setFragment(this)),
            PairHolder(getString(R.string.coupon_business), BusinessFragment().setFragment(this))
        )
        val commonNavigator =
            CommonNavigator(activity)
        commonNavigator.isAdjustMode = true
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return list.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView(context)
                simplePagerTitleView.normalColor = AppContext.instance.getColor(R.color.res_base_default_text_color)
                // Both states use the same color, so only the indicator line marks the selected
                // tab.
                simplePagerTitleView.selectedColor = AppContext.instance.getColor(R.color.res_base_default_text_color)
                simplePagerTitleView.text = list[index].name
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
                simplePagerTitleView.setOnClickListener {
                    // Clicking a title switches the page; the ViewPagerHelper binding below moves
                    // the indicator when the user swipes.
                    view_pager.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT)
                linePagerIndicator.lineHeight = DeviceInfo.dpToPx(4).toFloat()
                linePagerIndicator.setColors(AppContext.instance.getColor(R.color.res_base_theme_color))
                return linePagerIndicator
            }
        })
        magic_indicator.navigator = commonNavigator
        val pagerAdapter = object : android.support.v4.app.FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // FragmentPagerAdapter calls getItem only for pages not already held by
                // childFragmentManager.
                return list[position].fragment
            }

            override fun getCount(): Int {
                return list.size
            }
        }
        ViewPagerHelper.bind(magic_indicator, view_pager)
        view_pager.adapter = pagerAdapter
        // With the limit equal to the page count (2), both pages stay created while the user
        // switches tabs.
        view_pager.offscreenPageLimit = list.size
    }

    fun collapseAppBar() {
        // Public entry point that collapses the whole header, banner included.
        bar_layout.setExpanded(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restarted by initLocation when the view is made again.
        mLocationClient.stopLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the location client for good; the stopLocation call in onDestroyView leaves it
        // reusable, but this does not.
        mLocationClient.onDestroy()
    }
}

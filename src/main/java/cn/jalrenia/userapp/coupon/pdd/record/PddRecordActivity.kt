/*
 * Builds a three-tab record screen with a MagicIndicator tab strip and a ViewPager that both read
 * one list of title/fragment pairs, so tab index and page position always match. onCreate must set
 * the content view before initViewPager runs, because every view lookup there searches that
 * layout. The title bar's operate button opens InvalidPddRecordActivity. Tapping a tab moves the
 * pager, and ViewPagerHelper.bind makes pager scrolls move the tab indicator.
 */
package cn.jalrenia.userapp.coupon.pdd.record

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.content.Context
import cn.jalrenia.userapp.AppResources
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.util.PairHolder
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.util.AppContext
import com.telreno.base.util.DeviceInfo
import com.telreno.logger.navigation.startActivitySafely
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

@PageName(pageName = "拼豆豆记录")
class PddRecordActivity : TitleBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_pdd_record)
        setTitle("拼豆豆记录")
        // Shows text on the title bar's operate button, and onOperateClicked handles its taps.
        setOperateText("已失效")
        initViewPager()
    }

    override fun onOperateClicked() {
        startActivitySafely(Intent(this, InvalidPddRecordActivity::class.java))
    }

    private fun initViewPager() {
        // The order of this list sets both the tab order and the page order. Each fragment is
        // built once here with its status filter and handed out by the pager adapter below.
        val pages = listOf(
                PairHolder("全部", PddRecordFragment().setRecordType(RecordStatus.ALL)),
                PairHolder("拼豆中", PddRecordFragment().setRecordType(RecordStatus.ING)),
                PairHolder("已结束", PddRecordFragment().setRecordType(RecordStatus.END)))

        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the three titles evenly across the strip's width instead of letting
        // the strip scroll.
        commonNavigator.setAdjustMode(true)


        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return pages.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView(context)
                // Normal and selected colors are the same, so only the indicator line shows which
                // tab is selected.
                titleView.normalColor = AppContext.instance.getColor(R.color.res_base_default_text_color)
                titleView.selectedColor = AppContext.instance.getColor(R.color.res_base_default_text_color)
                titleView.text = pages[index].name
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)


                // Each listener captures its own index, so tapping the second title sets
                // currentItem to 1. The pager is looked up at tap time, after setContentView has
                // run.
                titleView.setOnClickListener {
                    val viewPager = findViewById(AppResources.ViewIds.view_pager) as ViewPager
                    viewPager.currentItem = index
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // The line is as wide as the title text, and its 4dp height is converted to pixels
                // for the device.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.lineHeight = DeviceInfo.dpToPx(4).toFloat()
                indicator.setColors(AppContext.instance.getColor(R.color.res_base_theme_color))
                return indicator
            }

        }
        val magicIndicator = findViewById(AppResources.ViewIds.magic_indicator) as MagicIndicator
        magicIndicator.navigator = commonNavigator

        val viewPager = findViewById(AppResources.ViewIds.view_pager) as ViewPager
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Returns the prebuilt fragment, so positions 0, 1 and 2 map to ALL, ING and END.
            override fun getItem(position: Int): Fragment {
                return pages[position].fragment
            }

            override fun getCount(): Int {
                return pages.size
            }
        }

        // Binds only after both the navigator and the pager adapter are set, so pager scroll and
        // selection events reach the indicator.
        ViewPagerHelper.bind(findViewById(AppResources.ViewIds.magic_indicator) as MagicIndicator,
                findViewById(AppResources.ViewIds.view_pager) as ViewPager)

        (findViewById(AppResources.ViewIds.view_pager) as ViewPager).offscreenPageLimit = pages.size
    }

}

/*
 * Builds the game screen: a link to an event web page, three tabs with a title indicator, a
 * three-column grid of games, and a panel with the last draw's results. GameFragmentViewModel
 * supplies the data. Its gameList feeds GameAdapter, and its gameDetails feeds LotteryObserver,
 * which fills the draw panel. Both are observed with viewLifecycleOwner, so wiring happens in
 * onActivityCreated, after the view exists. The tab titles and the ViewPager are kept in step
 * through ViewPagerHelper.
 */
package cn.jalrenia.userapp.game

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.game.data.GameDetailsBean
import cn.jalrenia.userapp.util.NumberFormatter
import cn.jalrenia.userapp.util.PairHolder
import cn.jalrenia.userapp.util.BallViewHelper
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.telreno.base.util.AppContext
import com.telreno.base.util.DeviceInfo
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newWebViewIntent
import com.telreno.logger.navigation.startActivitySafely
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.frg_game.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class GameFragment : Fragment() {

    /**
     * Scoped to this fragment, so the same view model and its data survive configuration changes.
     */
    private val viewModel: GameFragmentViewModel by lazy { ViewModelProviders.of(this).get(GameFragmentViewModel::class.java) }

    private val gameAdapter: GameAdapter by lazy {
        GameAdapter(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frg_game, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupListeners()
    }

    private fun setupListeners() {
        txt_draw.setOnClickListener {
            val locale = Locale.getDefault();
            // The page receives the device language code, e.g. lang=en for an English locale.
            val url = "https://m.shop.example/event?device=android&lang=" + locale.language
            activity?.startActivitySafely(ActivityRoutes.newWebViewIntent(url))
        }
        setupTabs()
        setupRecyclerView()
        // Updates are delivered only while this fragment's view is at least started.
        viewModel.gameDetails.observe(viewLifecycleOwner, LotteryObserver(this))
    }


    private fun setupRecyclerView() {
        // Three columns, so six games fill two rows.
        list_game.layoutManager = GridLayoutManager(activity, 3)
        list_game.adapter = gameAdapter
        viewModel.gameList.observe(viewLifecycleOwner, Observer {
            gameAdapter.setNewData(it)
        })
    }

    /**
     * Creates new tab fragments on every call; FragmentPagerAdapter calls getItem only for
     * positions that have no fragment yet.
     */
    private fun setupTabs() {
        val tabs = listOf(
                PairHolder(getString(R.string.game_draw_record), DrawprizeRecordFragment()),
                PairHolder(getString(R.string.game_draw_rank), DrawprizeRankFragment()),
                PairHolder(getString(R.string.game_draw_info), GameLotteryInfoFragment())
        )
        val commonNavigator = CommonNavigator(activity)
        // Adjust mode makes the three titles share the bar's width instead of scrolling.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = tabs.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView(context)
                titleView.setNormalColor(AppContext.getColor(R.color.res_base_default_text_second_color))
                titleView.setSelectedColor(AppContext.getColor(R.color.res_base_default_text_color))
                titleView.text = tabs[index].name
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                // Tapping a title switches the page; ViewPagerHelper.bind covers the opposite
                // direction, moving the indicator as pages scroll.
                titleView.setOnClickListener {
                    view_pager_game.currentItem = index
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at lineWidth, here a 16dp by 2dp bar, rather than at
                // the title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = DeviceInfo.dpToPx(2).toFloat()
                indicator.lineWidth = DeviceInfo.dpToPx(16).toFloat()
                indicator.setColors(AppContext.getColor(R.color.res_base_default_text_color))
                return indicator
            }

        }

        val magicIndicator = magic_indicator_game
        magicIndicator.setNavigator(commonNavigator)

        val viewPager = view_pager_game
        viewPager.adapter = (object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment = tabs[position].fragment

            override fun getCount(): Int = tabs.size
        })

        ViewPagerHelper.bind(magicIndicator, viewPager)
        // Keeps every tab page alive, so swiping across all three never destroys and recreates
        // their views.
        viewPager.offscreenPageLimit = tabs.size
    }

    /**
     * Holds the fragment directly; it is safe to touch the fragment's views because it is
     * registered against the view lifecycle.
     */
    private class LotteryObserver(private val fragment: GameFragment) : Observer<GameDetailsBean> {
        override fun onChanged(data: GameDetailsBean?) {
            // A null update keeps whatever the panel already shows.
            if (data == null) return

            // The panel is filled only when a previous draw exists; inside apply, the bare names
            // are fields of winerPrev.
            data.winerPrev?.apply {
                // The pattern is the localized month-day format followed by the weekday name in
                // parentheses.
                val format = SimpleDateFormat("${String.format(fragment.getString(R.string.date_format_md) + "(E)")}")
                // end_at is in seconds and is multiplied by 1000 to get the milliseconds
                // SimpleDateFormat expects.
                fragment.txt_time.text = (String.format(fragment.getString(R.string.game_no), drawing_num)
                        + "  " + format.format(end_at * 1000)
                        + "  " + fragment.getString(R.string.game_open_result))

                BallViewHelper.addBalls(fragment.layout_ball, winner_number)

                fragment.txt_accumulative_point.text = NumberFormatter.formatNumber(codeSum, ",", 3)
                fragment.txt_current_point.text = thisCodeSum.toString()

                fragment.txt_next_lottery.text = fragment.getString(R.string.game_open_time)
                // time is in seconds too; the span keeps at most three units and is appended in
                // orange after the label.
                fragment.txt_next_lottery.append(
                        SpanUtils()
                                .append(ConvertUtils.millis2FitTimeSpan(time * 1000, 3))
                                .setForegroundColor(Color.parseColor("#EE6807"))
                                .create()
                )
                // The listener is set only for a non-empty ruleUrl; a listener from earlier data
                // stays if a later update has no ruleUrl.
                if (!TextUtils.isEmpty(ruleUrl)) {
                    fragment.img_rule.setOnClickListener {
                        fragment.activity?.startActivitySafely(ActivityRoutes.newWebViewIntent(ruleUrl))
                    }
                }
            }
        }
    }
}

/*
 * Builds the home screen from the frg_home layout and binds each part to a LiveData in
 * HomeViewModel: a banner, the current draw panel, horizontal game and pdd lists, a vertical shop
 * list and a switching round ticker. onActivityCreated runs every setup step once the view exists,
 * and each observer uses viewLifecycleOwner so updates stop when the view is destroyed. The shop
 * list pages by calling viewModel.loadShops at setup and again whenever the enclosing
 * NestedScrollView reaches its bottom. onResume and onPause start and stop the ticker so it only
 * animates while the fragment is visible.
 */
package cn.jalrenia.userapp.home

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.jalrenia.userapp.MainActivity
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.home.adapter.GameAdapter
import cn.jalrenia.userapp.home.adapter.PddAdapter
import cn.jalrenia.userapp.home.adapter.ShopAdapter
import cn.jalrenia.userapp.home.decoration.MarginDecoration
import cn.jalrenia.userapp.my.DrawRecordActivity
import cn.jalrenia.userapp.util.BallViewHelper
import cn.jalrenia.userapp.widget.CustomLoadMoreView
import cn.jalrenia.userapp.widget.SpaceItemDecoration
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.telreno.base.FontManager
import com.telreno.base.ext.map
import com.telreno.base.util.DeviceInfo
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newQrIntent
import com.telreno.logger.navigation.newWebViewIntent
import com.telreno.logger.navigation.startActivitySafely
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.frg_home.*
import java.util.Locale

class HomeFragment : Fragment() {

    /**
     * Scoped to this fragment, so the same HomeViewModel is returned on every access and outlives
     * a rotation of the view.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(HomeViewModel::class.java)
    }

    /**
     * Built on first use inside the setup methods, after the fragment is attached, so activity
     * refers to the host.
     */
    private val gameAdapter by lazy {
        GameAdapter(activity)
    }

    private val pddAdapter by lazy {
        PddAdapter(activity)
    }

    private val shopAdapter by lazy {
        ShopAdapter(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frg_home, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Gives the placeholder view the system status bar height, so the content below starts
        // under the bar.
        view_status_bar.layoutParams.height = BarUtils.getStatusBarHeight()

        setupBanner()

        setupBallObserver()

        setupGameList()

        setupPddList()

        setupShopList()

        FontManager.applyFont(FontManager.FontType.REGULAR, txt_number, txt_phase)

        img_qr.setOnClickListener {
            activity?.let {
                val intent = ActivityRoutes.newQrIntent()
                it.startActivitySafely(intent)
            }
        }

        // A null or empty round list hides the ticker; otherwise only the titles are passed in,
        // each shown for a 300 ms switch animation.
        viewModel.roundList.observe(viewLifecycleOwner, Observer { list ->
            if (list != null && list.size > 0) {
                txt_round.visibility = View.VISIBLE
                val titles = list.map { it.title }
                txt_round.setAnimTime(300L)
                txt_round.setTextList(titles)
            } else {
                txt_round.visibility = View.GONE
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Paired with stopSwitching in onPause, so switching only runs while the fragment is
        // resumed.
        txt_round.startSwitching()
    }

    override fun onPause() {
        super.onPause()
        txt_round.stopSwitching()
    }

    private fun setupBallObserver() {
        //bind data
        viewModel.ball.observe(viewLifecycleOwner, Observer {
            // A null emission returns early and keeps whatever the panel last showed.
            if (it == null) return@Observer

            val current = it.current
            // Non-empty current results are drawn as balls; an empty or null list shows the empty
            // placeholder instead.
            if (current != null && current.size != 0) {
                layout_ball_empty.visibility = View.GONE
                layout_ball.visibility = View.VISIBLE
                BallViewHelper.addBalls(layout_ball, current)
            } else {
                layout_ball_empty.visibility = View.VISIBLE
                layout_ball.visibility = View.GONE
            }

            txt_phase.text = it.now?.number.toString()
            txt_number.text = it.now?.prize.toString()
            txt_ball_time.text = it.now?.endAt + getString(R.string.home_open_draw)

            // Set again on every emission; each call replaces the previous listener, so only one
            // is active.
            txt_draw_more.setOnClickListener {
                activity?.let {
                    val intent = Intent(activity, DrawRecordActivity::class.java)
                    it.startActivitySafely(intent)
                }
            }
        })

        txt_draw.setOnClickListener {
            // The device's default language is appended as a query parameter, so the page follows
            // the phone's locale.
            val url = "http://m.lottery-app.example/event?device=android&lang=${Locale.getDefault().language}"

            activity?.let {
                val intent = ActivityRoutes.newWebViewIntent(url)
                it.startActivitySafely(intent)
            }
        }
    }

    private fun setupBanner() {
        //bind data
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        banner.setIndicatorGravity(BannerConfig.CENTER)
        banner.setImageLoader(BannerImageLoader(activity))
        banner.setBannerAnimation(Transformer.DepthPage)
        banner.isAutoPlay(true)
        banner.setDelayTime(5000)
        banner.start()

        viewModel.bannerList.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                banner.update(it)
            }
        })
    }

    private fun setupPddList() {
        list_pdd.layoutManager = LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.HORIZONTAL }
        list_pdd.addItemDecoration(MarginDecoration())
        list_pdd.adapter = pddAdapter
        viewModel.pddList.observe(viewLifecycleOwner, Observer {
            pddAdapter.setNewData(it)
        })

        txt_pdd_more.setOnClickListener {
            // Asks the view model to fetch pdd groups again; the result comes back through the
            // pddList observer above.
            viewModel.loadPddGroups()
        }
    }

    private fun setupGameList() {
        list_game.layoutManager = LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.HORIZONTAL }
        list_game.addItemDecoration(MarginDecoration())
        list_game.adapter = gameAdapter
        viewModel.gameList.observe(viewLifecycleOwner, Observer {
            gameAdapter.setNewData(it)
        })

        txt_game_more.setOnClickListener {
            (activity as MainActivity).selectTab(2)
        }
    }

    private fun setupShopList() {
        list_shop.layoutManager = LinearLayoutManager(activity)
        list_shop.addItemDecoration(SpaceItemDecoration(DeviceInfo.dpToPx(1)))
        // With nested scrolling off, the outer scroll_view does the scrolling, which is why paging
        // is driven by its scroll listener rather than by the list itself.
        list_shop.isNestedScrollingEnabled = false
        list_shop.adapter = shopAdapter
        viewModel.shopList.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                // A null emission ends paging and leaves the current items in place.
                shopAdapter.loadMoreEnd()
                return@Observer
            }

            // Each emission holds every page so far, so it replaces the list.
            shopAdapter.setNewData(it)

            // A full page means more may follow: with pageNumber 2 and pageSize 10, 20 items keep
            // loading enabled, while 17 end it.
            if (it.size != viewModel.pageNumber * viewModel.pageSize) {
                shopAdapter.loadMoreEnd()
            } else {
                shopAdapter.loadMoreComplete()
            }
        })
        // Does nothing on its own; registering it turns on the load-more footer, and loading is
        // started by the scroll listener below.
        val listener = object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {

            }
        }
        shopAdapter.setOnLoadMoreListener(listener, list_shop)
        shopAdapter.setLoadMoreView(CustomLoadMoreView())
        // Requests the first page; later pages are requested only from the bottom-of-scroll check.
        viewModel.loadShops()

        scroll_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            val viewContent = v.getChildAt(0)
            // The bottom is reached when scrollY equals content height minus viewport height: with
            // content 2400 and viewport 1800, that is scrollY 600.
            val measuredHeight = viewContent.measuredHeight
            val measuredHeightScrollView = v.measuredHeight
            // 判断滚动到底部
            if (scrollY == measuredHeight - measuredHeightScrollView) {
                // Uses the adapter's load-more flag as the guard before asking for another page.
                if (shopAdapter.isLoadMoreEnable)
                    viewModel.loadShops()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Checks the home tab twice: through MainActivity for every section's data and shop paging, and as
 * a lone HomeFragment for paging once and keeping the list across a view rebuild. Both first
 * register AMap's APSService by hand so AMap's bind reaches a real binder. The first shop page
 * lists 21 shops and the next adds 2, so 23 marks exactly one further page. Loads are awaited with
 * waitUntil, and settle lets late work finish before exact counts are checked.
 */
package cn.jalrenia.userapp.home

import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextSwitcher
import android.widget.TextView
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.MainActivity
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.addedToMain
import cn.jalrenia.userapp.remakeView
import cn.jalrenia.userapp.settle
import cn.jalrenia.userapp.text
import cn.jalrenia.userapp.waitUntil
import com.amap.api.location.APSService
import com.telreno.base.prefs.UserCache
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.newMainIntent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class HomeTest {
    /** Banner, ticker, lottery, games, group-buys and shops show the stand-in's data; scrolling to the end loads more shops. */
    @Test
    fun homeShowsDataAndPagesShops() {
        UserCache.aesToken = "tok-alice-0001"
        // Registered before MainActivity is built, so the binder is in place by the time AMap
        // binds.
        bindLocationService()
        val main = Robolectric.buildActivity(MainActivity::class.java, ActivityRoutes.newMainIntent()).setup().get()
        // Reads the adapter's item count, not the attached rows, so shops off screen are counted
        // too.
        val count = { id: Int -> main.findViewById<RecyclerView>(id).adapter!!.itemCount }
        val phase = main.findViewById<TextView>(R.id.txt_phase)
        waitUntil("home data") { count(R.id.list_shop) > 0 && count(R.id.list_pdd) > 0 && phase.text.isNotEmpty() }
        // The banner's first child is its ViewPager, whose adapter holds the two banner pages.
        val banner = main.findViewById<ViewGroup>(R.id.banner).getChildAt(0) as ViewPager
        assertEquals(2, banner.adapter!!.count)
        // Clicking the first banner page starts a web screen with the event URL in its extra.
        banner.getChildAt(0).performClick()
        assertEquals("https://m.app.example/event/spring", shadowOf(main).nextStartedActivity.getStringExtra(ExtraKeys.urlKey))
        // Runs queued main-looper work so the ticker has set its current view before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue((main.findViewById<TextSwitcher>(R.id.txt_round).currentView as TextView).text.startsWith("恭喜"))
        assertEquals("2024051", phase.text.toString())
        assertEquals(7, main.findViewById<ViewGroup>(R.id.layout_ball).childCount)
        // 3 game tiles, 21 group-buys and the first page of 21 shops.
        assertEquals(listOf(3, 21, 21), listOf(count(R.id.list_game), count(R.id.list_pdd), count(R.id.list_shop)))
        // AMap has no fix here and the platform knows no position: no distance is shown (none measured from 0.0/0.0).
        assertEquals("", main.findViewById<RecyclerView>(R.id.list_shop).getChildAt(0).text(R.id.txt_distance))
        val scroll = main.findViewById<NestedScrollView>(R.id.scroll_view)
        // Scrolling to the content's height reaches the end and asks for the next page: 21 + 2
        // gives 23.
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        waitUntil("second page of shops") { count(R.id.list_shop) == 23 }
    }

    /** The home tab added in a container: reaching the end twice before the next page arrives loads it once; with its view then recreated (as back from the back stack) each shop is listed once. */
    @Test
    fun homeShopsPagedOnceAndKeptOnViewRecreated() {
        bindLocationService()
        val home = HomeFragment()
        // The returned manager is kept so the same Fragment's view can be rebuilt later.
        val fm = addedToMain(home)
        val shops = { home.view!!.findViewById<RecyclerView>(R.id.list_shop).adapter!!.itemCount }
        waitUntil("shops") { shops() == 21 }
        val scroll = home.view!!.findViewById<NestedScrollView>(R.id.scroll_view)
        // End, top, end again: two end events before the first page request returns, which must
        // still load just one page.
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        scroll.scrollTo(0, 0)
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        Thread.sleep(500) // both location fixes come in before either page is asked for
        // Waiting on at least 23 lets a doubled load end the wait too; settle and the exact 23
        // check below then catch it.
        waitUntil("second page of shops") { shops() >= 23 }
        settle()
        assertEquals(23, shops())
        // After the rebuild the list must still hold 23, so shops re-added on top of the old list
        // would fail.
        fm.remakeView(home)
        settle()
        assertEquals(23, shops())
    }

    /** AMap binds its APSService, which Robolectric doesn't start: bind it as Android would. */
    private fun bindLocationService() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, APSService::class.java)
        // Creates the service through Robolectric, takes the binder its onBind returns and
        // registers it for the service's component, so later binds to that component receive it.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.component, Robolectric.buildService(APSService::class.java, intent).create().get().onBind(intent))
    }
}

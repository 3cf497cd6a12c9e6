/*
 * UI tests for the coupon area against StubServer: the coupon tab inside Main, merchant details,
 * group-buy details and the list of more open groups. Each test builds real activities, polls with
 * waitUntil until the asynchronous answers fill the lists, then checks the rows and the intents
 * started. The expected counts and texts are those of StubServer's data. Two tests recreate a view
 * or an activity and check that pages and rows are neither lost nor listed twice.
 */
package cn.jalrenia.userapp.coupon

import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.MainActivity
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.addedToMain
import cn.jalrenia.userapp.remakeView
import cn.jalrenia.userapp.coupon.business.BusinessFragment
import cn.jalrenia.userapp.coupon.business.details.BusinessDetailsActivity
import cn.jalrenia.userapp.coupon.pay.PddPayActivity
import cn.jalrenia.userapp.coupon.pdd.PddFragment
import cn.jalrenia.userapp.coupon.pdd.details.CreatePingDialog
import cn.jalrenia.userapp.coupon.pdd.details.JoinPingDialog
import cn.jalrenia.userapp.coupon.pdd.details.PddDetailsActivity
import cn.jalrenia.userapp.coupon.pdd.morepdd.MorePddActivity
import cn.jalrenia.userapp.my.CouponDetailsActivity
import cn.jalrenia.userapp.settle
import cn.jalrenia.userapp.started
import cn.jalrenia.userapp.text
import cn.jalrenia.userapp.waitUntil
import com.telreno.base.prefs.UserCache
import com.telreno.logger.navigation.ActivityIntents
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.newMainIntent
import java.time.Duration
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class CouponTest {
    /**
     * Counts what the adapter holds, not the children laid out, so rows that are off screen still
     * count.
     */
    private fun count(list: RecyclerView) = list.adapter!!.itemCount


    /** Banner, featured grid, group-buy list and merchant list; both lists load their next page at the end. */
    @Test
    fun couponTabShowsListsAndPages() {
        UserCache.aesToken = "tok-alice-0001"
        val main = Robolectric.buildActivity(MainActivity::class.java, ActivityRoutes.newMainIntent()).setup().get()
        // The second child of the tab bar opens the coupon tab.
        main.findViewById<ViewGroup>(R.id.layout_tab_list).getChildAt(1).performClick()
        val tab = main.supportFragmentManager.findFragmentById(R.id.frg_coupon)!!.view!!
        val pager = tab.findViewById<ViewPager>(R.id.view_pager)
        // The pages are taken from getItem for positions 0 and 1. The wait below can only succeed
        // if these are the fragments the pager attached, because it reads their views.
        val pages = (0..1).map { (pager.adapter as android.support.v4.app.FragmentPagerAdapter).getItem(it) }
        val select = tab.findViewById<RecyclerView>(R.id.list_select)
        // This is a lambda so that each poll looks the lists up again; a page's view stays null
        // until the pager creates it.
        val lists = { pages.map { it.view?.findViewById<RecyclerView>(R.id.list_data) } }
        waitUntil("coupon tab") { count(select) > 0 && lists().all { it != null && count(it) > 0 } }
        val (pddList, shopList) = lists().map { it!! }
        val shops = pages[1].view!!
        assertEquals(1, (tab.findViewById<ViewGroup>(R.id.banner).getChildAt(0) as ViewPager).adapter!!.count)
        assertEquals("周末美食节", select.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.txt_title).text.toString())
        // The merchant list's first page holds 21 rows; the second page, loaded below, brings it
        // to 23.
        assertEquals(21, count(shopList))
        // Reaching position 20 asks for the next page, which brings the group-buy list to 22 rows.
        pddList.scrollToPosition(20)
        waitUntil("second page of group-buys") { count(pddList) == 22 }
        val scroll = shops.findViewById<NestedScrollView>(R.id.scroll_view)
        // Scrolling the merchant page's NestedScrollView by the full height of its content reaches
        // the end, which loads the merchant list's next page.
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        waitUntil("second page of merchants") { count(shopList) == 23 }
        pddList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The first group-buy row opens its details with id 1 in the idKey extra; started() also
        // takes that intent off the queue.
        assertEquals(1, started(main).getIntExtra(ExtraKeys.idKey, 0))
        pages[0].view!!.findViewById<View>(R.id.layout_area).performClick()
        // 300 ms of looper time pass before the check, so the area popup has time to show after
        // the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)
    }

    /** Merchant data, its group-buys and coupons tabs; call and map hand off by intent. */
    @Test
    fun merchantDetailsShowTabsAndHandOff() {
        val shop = Robolectric.buildActivity(BusinessDetailsActivity::class.java, ActivityIntents.newBusinessDetailsIntent("1")).setup().get()
        val name = shop.findViewById<TextView>(R.id.txt_shop_name)
        // No token is stored in this test, so merchant details load without a logged-in user.
        waitUntil("merchant") { name.text.isNotEmpty() }
        assertEquals("老街火锅 10:00-22:00", name.text.toString() + " " + shop.findViewById<TextView>(R.id.txt_open_time).text)
        val pdd = shop.findViewById<RecyclerView>(R.id.list_pdd)
        val coupons = shop.findViewById<RecyclerView>(R.id.list_business)
        // This merchant has one group-buy row and one coupon row.
        assertEquals(listOf(1, 1), listOf(count(pdd), count(coupons)))
        pdd.getChildAt(0).findViewById<View>(R.id.txt_ping).performClick()
        assertEquals(PddDetailsActivity::class.java.name, started(shop).component!!.className)
        ((shop.findViewById<MagicIndicator>(R.id.magic_indicator).navigator.getChildAt(0) as ViewGroup).getChildAt(1)).performClick()
        // Selecting the indicator's second tab hides the group-buy list and shows the coupon list.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(pdd.visibility, coupons.visibility))
        shop.findViewById<View>(R.id.img_call).performClick()
        // ACTION_DIAL only opens the dialer with the number filled in; the number comes from the
        // merchant's data.
        assertEquals("${Intent.ACTION_DIAL} tel:02161230001", started(shop).let { "${it.action} ${it.data}" })
        shop.findViewById<View>(R.id.layout_address).performClick()
        // The address opens a geo URI with the latitude first and the longitude second.
        assertEquals("${Intent.ACTION_VIEW} geo:31.2304,121.4737", started(shop).let { "${it.action} ${it.data}" })
    }

    /** Details and open groups; start and join lead to the pay screen; more groups pages; the rules popup opens. */
    @Test
    fun groupBuyDetailsStartJoinMoreAndRules() {
        UserCache.aesToken = "tok-alice-0001"
        val buy = Robolectric.buildActivity(PddDetailsActivity::class.java, ActivityIntents.newPddDetailsIntent(2)).setup().get()
        val title = buy.findViewById<TextView>(R.id.txt_shop_name)
        waitUntil("group-buy") { title.text.isNotEmpty() }
        assertEquals("单色美甲 ￥59.00", title.text.toString() + " " + buy.findViewById<TextView>(R.id.txt_current_price).text)
        val groups = buy.findViewById<RecyclerView>(R.id.list_pdd)
        // The buy lists three open groups.
        assertEquals(3, count(groups))
        // Only the shape of the count text is checked, not the number in it.
        assertTrue(buy.text(R.id.txt_ping_ing).matches(Regex("\\d+人正在拼单")))
        buy.findViewById<View>(R.id.txt_start_pdd).performClick()
        (ShadowDialog.getLatestDialog() as CreatePingDialog).findViewById<View>(R.id.btn_ok).performClick()
        // Starting a group sends the buy's id 2 with isCreateKey true. The default of false makes
        // the check fail if the extra is missing.
        started(buy).let { assertEquals(listOf(PddPayActivity::class.java.name, 2, true), listOf(it.component!!.className, it.getIntExtra(ExtraKeys.idKey, 0), it.getBooleanExtra(ExtraKeys.isCreateKey, false))) }
        groups.getChildAt(0).findViewById<View>(R.id.txt_ping).performClick()
        // The join dialog appears asynchronously, so the test polls for it instead of reading it
        // at once.
        waitUntil("join dialog") { ShadowDialog.getLatestDialog() is JoinPingDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        // Joining sends the open group's id, 25, with isCreateKey false; here the default of true
        // makes a missing extra fail the check.
        started(buy).let { assertEquals(listOf(PddPayActivity::class.java.name, 25, false), listOf(it.component!!.className, it.getIntExtra(ExtraKeys.idKey, 0), it.getBooleanExtra(ExtraKeys.isCreateKey, true))) }
        buy.findViewById<View>(R.id.layout_bottom).performClick()
        // Clicking the bottom layout opens the rules popup.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)
        buy.findViewById<View>(R.id.txt_more_pdd).performClick()
        // MorePddActivity is built from the intent the details screen started, so it gets the
        // extras that screen put in.
        val more = Robolectric.buildActivity(MorePddActivity::class.java, started(buy)).setup().get()
        val list = more.findViewById<RecyclerView>(R.id.list_pdd)
        // The first page holds 21 rows, and reaching position 20 adds one more, the same as the
        // group-buy list in the coupon tab.
        waitUntil("open groups") { count(list) == 21 }
        list.scrollToPosition(20)
        waitUntil("second page of open groups") { count(list) == 22 }
    }

    /** The coupons tab added in a container, its view then recreated (as back from the back stack): the pages sit in the new pager, list their rows once, and one merchant page follows two quick ends. */
    @Test
    fun couponTabViewRecreated() {
        val coupon = CouponFragment()
        val fm = addedToMain(coupon)
        // Looks the page up by type in the coupon fragment's child manager on each call. single
        // fails if that type is missing or present twice, which would show a page added again when
        // the view was remade.
        val page = { type: Class<*> -> coupon.childFragmentManager.fragments.single { type.isInstance(it) }.view!! }
        val groups = { page(PddFragment::class.java).findViewById<RecyclerView>(R.id.list_data) }
        val shops = { page(BusinessFragment::class.java).findViewById<RecyclerView>(R.id.list_data) }
        // The first merchant page holds 21 rows.
        waitUntil("lists") { count(groups()) > 0 && count(shops()) == 21 }
        // settle lets answers still in flight arrive, so the counts compared after the view is
        // remade are final.
        settle()
        val shown = count(groups())
        // Detach and attach give the coupon fragment a new view while it keeps the same instance.
        fm.remakeView(coupon)
        settle()
        // The merchant page's view must hang under the pager of the new view, not under the pager
        // of the old one.
        assertSame(coupon.view!!.findViewById(R.id.view_pager), page(BusinessFragment::class.java).parent)
        // Unchanged counts mean the new view neither lost rows nor listed them twice.
        assertEquals(listOf(shown, 21), listOf(count(groups()), count(shops())))
        val scroll = page(BusinessFragment::class.java).findViewById<NestedScrollView>(R.id.scroll_view)
        // Down, up and down again in quick succession: two scrolls to the end before the second
        // page can arrive.
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        scroll.scrollTo(0, 0)
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        // The wait accepts 23 or more; the settle and the exact check after it confirm that only
        // one page of two rows was added.
        waitUntil("second page of merchants") { count(shops()) >= 23 }
        settle()
        assertEquals(23, count(shops()))
    }

    /** More groups, recreated (rotation) after two pages: both pages stay listed. */
    @Test
    fun moreGroupsRecreatedKeepPages() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MorePddActivity::class.java).putExtra(ExtraKeys.idKey, 2)
        // The controller is kept rather than the activity, because recreate() replaces the
        // activity and list() has to read the new one.
        val more = Robolectric.buildActivity(MorePddActivity::class.java, intent).setup()
        val list = { more.get().findViewById<RecyclerView>(R.id.list_pdd) }
        waitUntil("open groups") { count(list()) == 21 }
        list().scrollToPosition(20)
        waitUntil("second page of open groups") { count(list()) == 22 }
        // Reading 22 right after recreate(), with no wait, shows that both pages are carried over
        // to the new activity.
        more.recreate()
        assertEquals(22, count(list()))
    }
}

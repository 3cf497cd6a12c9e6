/*
 * Covers the Me lists: messages and system messages, a failing message page and its retry, usable
 * and expired coupons with their details, and the points record. Screens open straight from
 * explicit intents with a seeded token. row() waits for each row before it is read. Navigation is
 * checked through the class and extras of the last started intent. The retry test switches the
 * token mid-test to make one page request fail and then succeed.
 */
package cn.jalrenia.userapp.my

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.base.WebViewActivity
import cn.jalrenia.userapp.click
import cn.jalrenia.userapp.coupon.business.details.BusinessDetailsActivity
import cn.jalrenia.userapp.my.message.MyMessageActivity
import cn.jalrenia.userapp.my.message.SystemMessageActivity
import cn.jalrenia.userapp.started
import cn.jalrenia.userapp.text
import cn.jalrenia.userapp.waitUntil
import com.telreno.base.prefs.UserCache
import com.telreno.logger.navigation.ExtraKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class MyRecordsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** My messages, newest first, each opening its screen; the system messages under their day. */
    @Test
    fun messages() {
        UserCache.aesToken = EVE
        val messages = open<MyMessageActivity>(Intent(app, MyMessageActivity::class.java))
        // Row 0 is the newest message.
        val prize = messages.row(R.id.list_msg, 0)
        assertEquals("恭喜中奖", prize.text(R.id.txt_title))
        assertEquals("抽奖", prize.text(R.id.txt_source))
        assertEquals("2", messages.text(R.id.txt_unread))
        prize.performClick()
        assertEquals(PrizeRecordActivity::class.java.name, started(messages).component!!.className)
        messages.row(R.id.list_msg, 1).performClick()
        // The coupon message passes the coupon id as an int extra. The default 0 is returned if
        // the extra is missing, so the check of 3 also fails in that case.
        val coupon = started(messages)
        assertEquals(CouponDetailsActivity::class.java.name, coupon.component!!.className)
        assertEquals(3, coupon.getIntExtra(ExtraKeys.idKey, 0))
        messages.click(R.id.layout_system)
        val system = opened<SystemMessageActivity>(messages)
        // Row 0 of the system list is the newest message.
        val newest = system.row(R.id.list_system_msg, 0)
        assertEquals("活动预告", newest.text(R.id.txt_title))
        assertEquals(View.VISIBLE, newest.findViewById<View>(R.id.txt_time).visibility)
        // three messages and the load-more footer, which shows the list's end
        assertEquals(4, system.findViewById<RecyclerView>(R.id.list_system_msg).adapter!!.itemCount)
    }

    /** A next page of messages that fails shows the footer's retry, and a tap on it loads the page. */
    @Test
    fun messagesPageRetry() {
        // This user has more messages than one page. The first page gives 20 rows plus the footer,
        // 21 items.
        val frank = "tok-frank-0009"
        UserCache.aesToken = frank
        val messages = open<MyMessageActivity>(Intent(app, MyMessageActivity::class.java))
        val list = messages.findViewById<RecyclerView>(R.id.list_msg)
        waitUntil("first page") { list.adapter!!.itemCount == 21 }
        // With a blank token the next page request fails.
        UserCache.aesToken = ""
        // Scrolling to position 20, the footer, triggers loading of the second page.
        list.scrollToPosition(20)
        // A lambda, so each poll looks the footer up again. Its holder may be missing until laid
        // out or may be rebound.
        val footer = { list.findViewHolderForAdapterPosition(20)?.itemView }
        waitUntil("failed page") { footer()?.findViewById<View>(R.id.layout_load_fail)?.visibility == View.VISIBLE }
        // The token is restored before the retry. The second page adds one message, 20 + 1 +
        // footer = 22.
        UserCache.aesToken = frank
        footer()!!.performClick()
        waitUntil("second page") { list.adapter!!.itemCount == 22 }
    }

    /** My usable coupons and the expired ones; a coupon's details show its use code as QR, its shops and navigate to one. */
    @Test
    fun coupons() {
        UserCache.aesToken = DORA
        val coupons = open<CouponsActivity>(Intent(app, CouponsActivity::class.java))
        val lists = listOf(R.id.list_near_coupon, R.id.list_more_coupon).map { coupons.findViewById<RecyclerView>(it) }
        // Coupons may land in either list, so the total across both is waited for.
        waitUntil("coupons") { lists.sumOf { it.adapter!!.itemCount } == 2 }
        val list = lists.first { it.adapter!!.itemCount > 0 }
        waitUntil("row") { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("去使用", row.text(R.id.txt_use))
        row.findViewById<View>(R.id.txt_use).performClick()
        assertEquals(BusinessDetailsActivity::class.java.name, started(coupons).component!!.className)
        coupons.click(R.id.layout_operate)
        // The expired coupons open in another CouponsActivity, started from layout_operate.
        val expired = opened<CouponsActivity>(coupons)
        assertEquals("饮品买一送一", expired.row(R.id.list_inactive_coupon, 0).text(R.id.txt_title))
        assertEquals("已过期", expired.row(R.id.list_inactive_coupon, 0).text(R.id.txt_use))

        // The title is read before the click so the details screen can be compared with it.
        val name = row.text(R.id.txt_title)
        row.performClick()
        val details = opened<CouponDetailsActivity>(coupons)
        waitUntil("details") { details.text(R.id.txt_coupon_name) == name }
        details.click(R.id.txt_use)
        // The use code appears in a dialog. The pattern accepts C40001 or C40004, whichever coupon
        // came first.
        val code = ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.txt_content).text.toString()
        assertTrue(code, code.matches(Regex("优惠码:C4000[14]")))
        details.click(R.id.txt_distance)
        // Tapping the distance shows the shop list.
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.list_shop).visibility)
        details.row(R.id.list_shop, 0).findViewById<View>(R.id.img_position).performClick()
        val map = started(details)
        assertEquals(Intent.ACTION_VIEW, map.action)
        // Navigation is a plain geo URI of latitude and longitude sent with ACTION_VIEW.
        assertTrue(map.data.toString().matches(Regex("geo:[0-9.]+,[0-9.]+")))
    }

    /** My points total and the newest monthly record; rules open the stand-in's rule page. */
    @Test
    fun points() {
        UserCache.aesToken = EVE
        val points = open<XidoudianActivity>(Intent(app, XidoudianActivity::class.java))
        // EVE's total is 490. The newest month shows an expense of 10, and its first record reads
        // -10.
        waitUntil("total") { points.text(R.id.txt_num) == "490" }
        val month = points.row(R.id.list_month, 0)
        assertTrue(month.text(R.id.txt_month).contains("支出:10"))
        val records = month.findViewById<RecyclerView>(R.id.list_record)
        waitUntil("record") { records.findViewHolderForAdapterPosition(0) != null }
        assertEquals("-10", records.findViewHolderForAdapterPosition(0)!!.itemView.text(R.id.txt_number))
        points.click(R.id.layout_operate)
        val rules = started(points)
        assertEquals(WebViewActivity::class.java.name, rules.component!!.className)
        // The rule page is a WebViewActivity that receives its address in the url extra.
        assertEquals("https://m.app.example/rule/point", rules.getStringExtra(ExtraKeys.urlKey))
    }
}

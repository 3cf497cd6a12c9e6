/*
 * Drives the games tab and the lottery-record screen through the real MainActivity and
 * DrawRecordActivity, with UserCache.aesToken set first because the points and records shown
 * depend on the user. Each check waits with waitUntil for the asynchronous load before reading any
 * view. The texts helper walks a view tree depth-first and collects TextView strings, and rows
 * lists the views a RecyclerView currently has attached. Clicks are verified through the intent
 * Robolectric records for the next started activity.
 */
package cn.jalrenia.userapp.game

import android.content.Intent
import android.os.Looper
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.MainActivity
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.addedToMain
import cn.jalrenia.userapp.remakeView
import cn.jalrenia.userapp.StartApp
import cn.jalrenia.userapp.adapt.DrawprizeRecordAdapt
import cn.jalrenia.userapp.game.guess.GuessActivity
import cn.jalrenia.userapp.my.DrawRecordActivity
import cn.jalrenia.userapp.text
import cn.jalrenia.userapp.waitUntil
import com.telreno.base.prefs.UserCache
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The texts of all TextViews under this view, in layout order. */
fun View.texts(): List<String> =
        if (this is TextView) listOf(text.toString()) else if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() } else listOf()

/**
 * Only rows attached as children of the RecyclerView are returned, so a list not yet laid out
 * gives an empty list and rows scrolled away are missing; callers wait on isNotEmpty for that
 * reason.
 */
fun View.rows(id: Int): List<View> = findViewById<RecyclerView>(id).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

@RunWith(AppTestRunner::class)
class GameTabTest {
    /**
     * The games tab shows the last draw with its balls, the points, the countdown, three sub-tabs and the games
     * grid (the quiz tile opens the quiz). Once the tab shows my lottery records, binding their first row runs the
     * first commit's blank colour literal, Color.parseColor(""), which throws: on a device the app crashes there.
     * (On Robolectric's default 470dp-high screen the pages get no height, so no row binds.)
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun gamesTab() {
        // Set before launch so every request the tab makes goes out as this user; the figures
        // asserted below belong to that user's data.
        UserCache.aesToken = "tok-alice-0001"
        val main = StartApp.launch() as MainActivity
        val tab = main.supportFragmentManager.findFragmentById(R.id.frg_game)!!.view!!
        // Seven ball views in layout_ball mean the last draw has been bound; asserting earlier
        // would race the load.
        waitUntil("last draw") { tab.findViewById<ViewGroup>(R.id.layout_ball).childCount == 7 }
        // The two-digit month and day and the bracketed weekday change with the clock, so only the
        // draw number and the text around them are fixed.
        assertTrue(tab.text(R.id.txt_time).matches(Regex("第2024050期  \\d\\d月\\d\\d日\\(.+\\)  开奖结果")))
        assertEquals(listOf("02", "07", "13", "19", "25", "31", "09"), tab.findViewById<View>(R.id.layout_ball).texts())
        // The accumulated points carry a thousands separator, unlike the current points on the
        // next line.
        assertEquals("7,050", tab.text(R.id.txt_accumulative_point))
        assertEquals("1010", tab.text(R.id.txt_current_point))
        // Hours and minutes are optional groups, so both "下期开奖时间2天" and "下期开奖时间2天5小时30分钟" match;
        // only the day count is fixed.
        assertTrue(tab.text(R.id.txt_next_lottery).matches(Regex("下期开奖时间2天(\\d+小时)?(\\d+分钟)?")))
        assertEquals(listOf("我的抽奖", "中奖排行", "开奖信息"), tab.findViewById<View>(R.id.magic_indicator_game).texts())

        // The Fragment class behind each page index is read through the adapter's getItem, not
        // from the pager's child views.
        val pages = tab.findViewById<ViewPager>(R.id.view_pager_game).adapter as FragmentPagerAdapter
        assertEquals(listOf(DrawprizeRecordFragment::class.java, DrawprizeRankFragment::class.java, GameLotteryInfoFragment::class.java),
                (0..2).map { pages.getItem(it).javaClass })
        // Clicking the third entry of the main tab list shows the games tab, after which its first
        // page loads my lottery records.
        main.findViewById<ViewGroup>(R.id.layout_tab_list).getChildAt(2).performClick()
        // The wait and the one-second idle both sit inside assertThrows because the exception
        // surfaces from main-looper work while rows bind; assertThrows hands it back for the stack
        // checks below.
        val crash = assertThrows(StringIndexOutOfBoundsException::class.java) {
            waitUntil("my lottery records") { (pages.getItem(0) as DrawprizeRecordFragment).adapter.getItem(0) != null }
            // Advancing the main looper by a second lets queued layout and binding run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // If no parseColor frame existed, indexOfFirst would give -1 and the next line would check
        // frame 0 instead, so the check pins the adapter as parseColor's direct caller.
        val parse = crash.stackTrace.indexOfFirst { it.className == "android.graphics.Color" && it.methodName == "parseColor" }
        assertEquals(DrawprizeRecordAdapt::class.java.name, crash.stackTrace[parse + 1].className)

        // The grid was laid out before the pages below it.
        val games = tab.rows(R.id.list_game)
        // Tile names in grid order; index 1 is the quiz tile clicked next.
        assertEquals(listOf("幸运抽奖", "趣味猜猜猜", "喜豆小程序"), games.map { it.text(R.id.txt_name) })
        games[1].performClick()
        // nextStartedActivity pops the intent the click recorded, and its component names the
        // screen that was asked for.
        assertEquals(GuessActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** The games tab added in a container, its view then recreated (as back from the back stack): the three sub-tab pages sit in the new pager. */
    @Test
    fun gamesTabViewRecreated() {
        val game = GameFragment()
        // addedToMain places the tab in a container and remakeView tears down and rebuilds its
        // view while the Fragment itself stays.
        addedToMain(game).remakeView(game)
        val pager = game.view!!.findViewById<ViewPager>(R.id.view_pager_game)
        // Counts page views attached to the rebuilt pager, so pages left in the old view would not
        // count.
        assertEquals(3, pager.childCount)
    }

    /** My lottery entries under their month, the last number as the blue ball, and the state of each. */
    @Test
    fun drawRecords() {
        UserCache.aesToken = "tok-alice-0001"
        val app = RuntimeEnvironment.getApplication()
        // setup() runs the activity through create, start and resume and makes it visible, so the
        // records request is already under way when the wait begins.
        val records = Robolectric.buildActivity(DrawRecordActivity::class.java, Intent(app, DrawRecordActivity::class.java)).setup().get()
        val months = records.window.decorView
        waitUntil("months") { months.rows(R.id.list_month).isNotEmpty() }
        // Each record row is paired with the header text of the month row that contains it,
        // flattening the nested lists into one.
        val entries = months.rows(R.id.list_month).flatMap { month -> month.rows(R.id.list_record).map { month.text(R.id.txt_month) to it } }
        assertEquals(3, entries.size)
        // Each entry's date ("MM月dd号  HH:mm") falls in the month it is listed under.
        entries.forEach { (month, entry) -> assertEquals(month, entry.text(R.id.txt_time).split("  ")[1].substringBefore("月").toInt().toString() + "月") }
        // Keys are the draw numbers, the text before the first double space in txt_time; associate
        // would keep the last row for a repeated key, but the size check of 3 above plus three
        // distinct lookups rules that out.
        val byDraw = entries.associate { it.second.text(R.id.txt_time).substringBefore("  ") to it.second }
        assertEquals("三等奖", byDraw.getValue("第2024049期").text(R.id.txt_state))
        assertEquals("五等奖", byDraw.getValue("第2024050期").text(R.id.txt_state))
        val pending = byDraw.getValue("第2024051期")
        assertEquals("待开奖", pending.text(R.id.txt_state))
        // A pending entry still shows the numbers picked: six in layout_ball, and the blue ball
        // apart in txt_blue_ball.
        assertEquals(listOf("01", "08", "15", "22", "29", "33"), pending.findViewById<View>(R.id.layout_ball).texts())
        assertEquals("06", pending.text(R.id.txt_blue_ball))
    }
}

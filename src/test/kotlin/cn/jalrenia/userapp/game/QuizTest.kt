/*
 * Drives the quiz screen and the quiz-record screen as a user would, with UserCache.aesToken set
 * first because the lists and points depend on the user. openQuiz builds GuessActivity, optionally
 * recreated, takes the pager's first two child views as the in-progress and ended pages, and waits
 * until both list quizzes. card picks the single row with a given title. joinQuiz records the
 * points, joins, then opens a fresh quiz screen to read the changed state, so its steps must run
 * in that order.
 */
package cn.jalrenia.userapp.game

import android.content.Intent
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.base.WebViewActivity
import cn.jalrenia.userapp.game.guess.GuessActivity
import cn.jalrenia.userapp.game.guess.record.GuessRecordActivity
import cn.jalrenia.userapp.text
import cn.jalrenia.userapp.util.SharePopupWindow
import cn.jalrenia.userapp.waitUntil
import com.telreno.base.prefs.UserCache
import com.telreno.logger.navigation.ExtraKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class QuizTest {
    /**
     * A getter, so each use reads the application of the current test run rather than one captured
     * when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The quiz screen as the games grid starts it; its pages (in progress, ended) once the quizzes are shown. */
    private fun openQuiz(recreate: Boolean = false): Pair<GuessActivity, List<View>> {
        // recreate() destroys the activity and builds a new instance as on a configuration change,
        // and get() then returns that new instance.
        val quiz = Robolectric.buildActivity(GuessActivity::class.java, Intent(app, GuessActivity::class.java)).setup().let { if (recreate) it.recreate() else it }.get()
        val pager = quiz.findViewById<ViewPager>(R.id.view_page_guess)
        // Child order is taken as page order, so both pages must already be attached after setup
        // for this to hold.
        val pages = (0 until 2).map { pager.getChildAt(it) }
        waitUntil("quizzes") { pages.all { it.rows(R.id.list_record).isNotEmpty() } }
        return quiz to pages
    }

    /**
     * single fails when no row or more than one row has the title, so a duplicated card breaks the
     * test.
     */
    private fun View.card(title: String) = rows(R.id.list_record).single { it.text(R.id.txt_title) == title }

    /**
     * Quizzes in progress and ended; a stake with no option picked is refused; an option and a stake join, after
     * which the points are down by the stake and the answer is on the quiz card; the menu opens rules, records, share.
     */
    @Test
    fun joinQuiz() {
        UserCache.aesToken = "tok-carol-0003"
        val (quiz, pages) = openQuiz()
        val going = pages[0]
        // Drops the label up to the full-width colon; a text such as "我的喜豆：1010" gives 1010, kept
        // to compare after joining.
        val points = going.text(R.id.txt_my_point).substringAfter("：").toInt()
        val ended = pages[1].card("昨晚会下雨吗？")
        // An ended quiz's options are disabled and its countdown hidden.
        assertFalse(ended.findViewById<ViewGroup>(R.id.layout_option).getChildAt(0).isEnabled)
        assertEquals(View.GONE, ended.findViewById<View>(R.id.layout_time).visibility)

        // Picking a stake and joining before any option is chosen must be refused with the
        // form_data_fail toast.
        going.findViewById<View>(R.id.txt_rate1).performClick()
        going.findViewById<View>(R.id.txt_join).performClick()
        assertEquals(quiz.getString(R.string.form_data_fail), ShadowToast.getTextOfLatestToast())

        // Picking the first option of this quiz opens the stake panel layout_draw.
        going.card("下期抽奖蓝球是单数还是双数？").findViewById<ViewGroup>(R.id.layout_option).getChildAt(0).performClick()
        assertEquals(View.VISIBLE, going.findViewById<View>(R.id.layout_draw).visibility)
        going.findViewById<View>(R.id.txt_rate2).performClick()
        // With the second stake, 40, at odds 1.9 (both read back on the card later), the reward is
        // 40 × 1.9 = 76.
        assertEquals("76喜豆点", going.text(R.id.txt_join_reward))
        going.findViewById<View>(R.id.txt_join).performClick()
        // Joining answers asynchronously, so the success toast is awaited before the state is read
        // back.
        waitUntil("joined") { ShadowToast.getTextOfLatestToast() == "竞猜成功" }

        // The screen reloads nothing after joining: coming back to the quiz shows the new state.
        val (again, pagesAgain) = openQuiz()
        // The second stake is 40, so the points must be exactly 40 lower.
        assertEquals(points - 40, pagesAgain[0].text(R.id.txt_my_point).substringAfter("：").toInt())
        val answers = pagesAgain[0].card("下期抽奖蓝球是单数还是双数？").findViewById<ViewGroup>(R.id.layout_answer)
        // containsAll ignores order and any extra texts in the answer block.
        assertTrue(answers.texts().containsAll(listOf("我猜: 单数", "40喜豆", "赔率1.9")))

        // Each menu item needs the menu reopened: the operate button shows a popup, and the item
        // is looked up in the latest popup's content view.
        fun menu(item: Int) {
            again.layoutOperate.performClick()
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(item).performClick()
        }
        menu(R.id.txt_instructions)
        // The rules item starts a screen whose URL extra, under ExtraKeys.urlKey, names the quiz
        // rules page.
        assertEquals("https://m.app.example/rule/quiz", shadowOf(again).nextStartedActivity.getStringExtra(ExtraKeys.urlKey))
        menu(R.id.txt_record)
        assertEquals(GuessRecordActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        menu(R.id.txt_share)
        // Share opens a SharePopupWindow, which must be both the latest popup and showing.
        assertTrue(shadowOf(app).latestPopupWindow is SharePopupWindow && shadowOf(app).latestPopupWindow.isShowing)
    }

    /** The quiz screen recreated (rotation): the ended tab still lists the ended quiz only. */
    @Test
    fun quizRecreatedKeepsEndedTab() {
        UserCache.aesToken = "tok-carol-0003"
        val (_, pages) = openQuiz(recreate = true)
        // An exact list: a doubled list or an in-progress quiz on the ended page fails it.
        assertEquals(listOf("昨晚会下雨吗？"), pages[1].rows(R.id.list_record).map { it.text(R.id.txt_title) })
    }

    /** All / Waiting / Won list my quiz records from the stand-in, each with its state. */
    @Test
    fun quizRecords() {
        UserCache.aesToken = "tok-alice-0001"
        val records = Robolectric.buildActivity(GuessRecordActivity::class.java, Intent(app, GuessRecordActivity::class.java)).setup().get()
        val pager = records.findViewById<ViewPager>(R.id.viewpager)
        // Tab labels for All, Waiting and Won, in layout order.
        assertEquals(listOf("全部", "待开奖", "已中奖"), records.findViewById<View>(R.id.tab_record).texts())
        fun page(i: Int): List<View> {
            // Selecting the page first lets its Fragment's view exist and start loading before the
            // view is read through the adapter.
            pager.currentItem = i
            val list = (pager.adapter as FragmentPagerAdapter).getItem(i).view!!
            waitUntil("records $i") { list.rows(R.id.list_record).isNotEmpty() }
            return list.rows(R.id.list_record)
        }
        // Rows keyed by question text; associateBy keeps the last row should two share a question.
        val all = page(0).associateBy { it.text(R.id.txt_question) }
        // txt_info puts the pick with its odds on one line and the stake on the next.
        assertEquals(listOf("待开奖", "我猜: 红队胜 (赔率1.8)\n投入: 20喜豆点"),
                all.getValue("周六足球赛：红队对蓝队，谁会赢？").let { listOf(it.text(R.id.txt_open_flag), it.text(R.id.txt_info)) })
        val won = all.getValue("昨晚会下雨吗？")
        assertEquals(listOf("已开奖", "已命中", "猜对+64喜豆点"), listOf(won.text(R.id.txt_open_flag), won.text(R.id.txt_hit_flag), won.text(R.id.txt_reward)))
        // The Waiting and Won tabs each hold exactly one quiz, the unopened one and the won one
        // respectively.
        assertEquals(listOf("周六足球赛：红队对蓝队，谁会赢？"), page(1).map { it.text(R.id.txt_question) })
        assertEquals(listOf("昨晚会下雨吗？"), page(2).map { it.text(R.id.txt_question) })
    }
}

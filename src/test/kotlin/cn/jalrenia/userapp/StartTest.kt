/*
 * Checks where start-up leads. With no token the launch chain ends on the guide, with a token the
 * guide forwards to Main and finishes, and the button on the guide's last page opens login.
 * AppTestRunner clears the user cache before each test, so only a test that stores a token is
 * logged in.
 */
package cn.jalrenia.userapp

import android.support.v4.view.ViewPager
import android.view.View
import cn.jalrenia.userapp.login.LoginActivity
import com.telreno.base.prefs.UserCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class StartTest {
    /** With no stored token the launcher hands on to the guide. */
    @Test
    fun launcherWithoutTokenOpensGuide() {
        assertTrue(StartApp.launch() is GuideActivity)
    }

    /** The guide, opened while a token is stored, hands on to Main. */
    @Test
    fun guideWithTokenOpensMain() {
        // The token is stored before the guide is built, so it is already there when setup() runs
        // the guide's start-up.
        UserCache.aesToken = "tok-alice-0001"
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        assertTrue(guide.isFinishing)
    }

    /** The guide's four pages swipe; only the last shows the button, which opens login. */
    @Test
    fun guidePagesLeadToLogin() {
        val guide = StartApp.launch() as GuideActivity
        val pager = guide.findViewById<ViewPager>(R.id.vp_guide)
        assertEquals(4, pager.adapter!!.count)
        val indicator = guide.findViewById<View>(R.id.guide_indicator)
        // Stepping through pages 1 to 3 ends on index 3, the last of the four pages, where the
        // indicator is hidden.
        for (page in 1..3) pager.currentItem = page
        assertEquals(View.GONE, indicator.visibility)
        // The pager keeps neighbouring pages as children too, so the button is picked as the only
        // visible one; single() fails if none is visible or more than one is.
        val come = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<View>(R.id.txt_come) }
                .single { it.visibility == View.VISIBLE }
        come.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        assertTrue(guide.isFinishing)
    }
}

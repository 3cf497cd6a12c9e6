/*
 * Drives the launcher and the main screen under Robolectric through AppTestRunner. The first test
 * stores a token, launches through StartApp and polls BootCache until the boot image URL arrives.
 * The second test builds MainActivity directly from a main intent. It then checks the reward
 * dialog, clicks every tab and checks the double-back exit. Each test writes the token into
 * UserCache before any activity is created.
 */
package cn.jalrenia.userapp.main

import android.os.Looper
import android.view.ViewGroup
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.MainActivity
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.StartApp
import cn.jalrenia.userapp.waitUntil
import cn.jalrenia.userapp.widget.RegisterRewardDialog
import com.telreno.base.prefs.BootCache
import com.telreno.base.prefs.UserCache
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newMainIntent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class MainTest {
    /** With a stored token the launcher takes the boot image from /common/startPage, then opens Main. */
    @Test
    fun launcherWithTokenShowsBootImageThenMain() {
        UserCache.aesToken = "tok-alice-0001"
        // With a token stored, launch is expected to end on MainActivity. The boot image is filled
        // in asynchronously, so waitUntil polls for it rather than asserting at once.
        assertTrue(StartApp.launch() is MainActivity)
        waitUntil("boot image") { BootCache.bootImage == "http://api.app.example/img/boot.png" }
    }

    /** After registering the reward dialog shows; the four tabs switch; back twice within 2 s leaves. */
    @Test
    fun tabsSwitchRewardShowsBackTwiceLeaves() {
        UserCache.aesToken = "tok-alice-0001"
        // setup() runs create, start and resume, so a dialog shown while starting is already the
        // latest ShadowDialog on the next line.
        val main = Robolectric.buildActivity(MainActivity::class.java, ActivityRoutes.newMainIntent(true)).setup().get()
        assertTrue(ShadowDialog.getLatestDialog() is RegisterRewardDialog && ShadowDialog.getLatestDialog().isShowing)
        val tabs = main.findViewById<ViewGroup>(R.id.layout_tab_list)
        val frags = listOf(R.id.frg_home, R.id.frg_coupon, R.id.frg_game, R.id.frg_me).map { main.supportFragmentManager.findFragmentById(it)!! }
        // The order 2, 3, 1, 0 makes every click a change from the previous tab. The frags list
        // follows the same order as the tab children. After each click the main looper is idled so
        // the fragment transaction commits, and then only the fragment at the clicked index may be
        // visible.
        for (i in listOf(2, 3, 1, 0)) {
            tabs.getChildAt(i).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(i), frags.indices.filter { frags[it].isVisible })
        }
        // The first press only arms the exit. After more than 2 s the second press counts as a new
        // first press, so the activity stays open. The third press, within 2 s of the second,
        // finishes it.
        main.onBackPressed()
        Thread.sleep(2100) // the app compares wall-clock times
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}

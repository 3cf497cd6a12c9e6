package cn.jalrenia.userapp.main

import android.os.Looper
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.BootActivity
import cn.jalrenia.userapp.MainActivity
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.waitUntil
import com.telreno.base.prefs.BootCache
import com.telreno.base.prefs.UserCache
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AppTestRunner::class)
class MainTest {
    /** J1: with a stored token the launcher shows the boot image from /common/startPage, then opens Main. */
    @Test
    fun launcherWithTokenShowsBootImageThenMain() {
        UserCache.aesToken = "tok-alice-0001"
        val boot = Robolectric.buildActivity(BootActivity::class.java).setup().get()
        waitUntil("boot image") { BootCache.bootImage == "http://api.app.example/img/boot.png" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val main = shadowOf(boot).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        val act = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        waitUntil("x", 20000) { false }
    }
}

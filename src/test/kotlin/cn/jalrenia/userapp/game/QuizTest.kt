package cn.jalrenia.userapp.game

import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.game.guess.GuessActivity
import cn.jalrenia.userapp.game.guess.record.GuessRecordActivity
import cn.jalrenia.userapp.my.DrawRecordActivity
import cn.jalrenia.userapp.waitUntil
import com.telreno.base.prefs.UserCache
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class QuizTest {
    fun dump(v: View, d: String = "") {
        if (v is TextView) println(d + v.javaClass.simpleName + " " + v.resources.getResourceEntryName(if (v.id > 0) v.id else android.R.id.text1) + " vis=" + v.visibility + " '" + v.text + "'")
        else println(d + v.javaClass.simpleName + (if (v.id > 0) " " + v.resources.getResourceEntryName(v.id) else "") + " vis=" + v.visibility)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$d  ")
    }

    fun settle() { repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); Thread.sleep(50) } ; println("toast=" + ShadowToast.getTextOfLatestToast())}

    @Test
    fun quiz() {
        Thread.setDefaultUncaughtExceptionHandler { t, e -> println("UNCAUGHT in " + t.name); e.printStackTrace(System.out) }
        UserCache.aesToken = "tok-alice-0001"
        val app = RuntimeEnvironment.getApplication()
        val act = Robolectric.buildActivity(GuessActivity::class.java, Intent(app, GuessActivity::class.java)).setup().get()
        settle()
        println("toast=" + ShadowToast.getTextOfLatestToast())
        dump(act.window.decorView)
    }

    @Test
    fun records() {
        Thread.setDefaultUncaughtExceptionHandler { t, e -> println("UNCAUGHT in " + t.name); e.printStackTrace(System.out) }
        UserCache.aesToken = "tok-alice-0001"
        val app = RuntimeEnvironment.getApplication()
        val act = Robolectric.buildActivity(GuessRecordActivity::class.java, Intent(app, GuessRecordActivity::class.java)).setup().get()
        settle()
        dump(act.window.decorView)
    }

    @Test
    fun draws() {
        Thread.setDefaultUncaughtExceptionHandler { t, e -> println("UNCAUGHT in " + t.name); e.printStackTrace(System.out) }
        UserCache.aesToken = "tok-alice-0001"
        val app = RuntimeEnvironment.getApplication()
        val act = Robolectric.buildActivity(DrawRecordActivity::class.java, Intent(app, DrawRecordActivity::class.java)).setup().get()
        settle()
        dump(act.window.decorView)
    }
}

package cn.jalrenia.userapp.game

import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView
import cn.jalrenia.userapp.MainActivity
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.StartApp
import cn.jalrenia.userapp.waitUntil
import com.telreno.base.prefs.UserCache
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class GameTabTest {
    @Test
    fun gamesTab() {
        Thread.setDefaultUncaughtExceptionHandler { t, e -> println("UNCAUGHT in " + t.name); e.printStackTrace(System.out) }
        UserCache.aesToken = "tok-alice-0001"
        val main = StartApp.launch() as MainActivity
        val game = main.supportFragmentManager.findFragmentById(R.id.frg_game) as GameFragment
        val root = game.view!!
        waitUntil("draw") { root.findViewById<LinearLayout>(R.id.layout_ball).childCount > 0 }
        println("time=" + root.findViewById<TextView>(R.id.txt_time).text)
        println("acc=" + root.findViewById<TextView>(R.id.txt_accumulative_point).text)
        println("cur=" + root.findViewById<TextView>(R.id.txt_current_point).text)
        println("next=" + root.findViewById<TextView>(R.id.txt_next_lottery).text)
        println("balls=" + root.findViewById<LinearLayout>(R.id.layout_ball).childCount)
        try {
            main.findViewById<LinearLayout>(R.id.layout_tab_list).getChildAt(2).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            waitUntil("grid") { root.findViewById<RecyclerView>(R.id.list_game).childCount == 3 }
            println("grid ok")
            val pager = root.findViewById<ViewPager>(R.id.view_pager_game)
            println("pages=" + pager.adapter!!.count + " children=" + pager.childCount)
            waitUntil("lists", 5000) { false }
        } catch (e: Throwable) {
            e.printStackTrace(System.out)
        }
    }
}

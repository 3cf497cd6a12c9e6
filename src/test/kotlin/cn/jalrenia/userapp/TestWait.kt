/*
 * Helpers shared by the UI tests. They wait on the main looper while network answers arrive on
 * other threads, read the intents an activity started, click and read views by id, and host a
 * fragment inside Main. waitUntil is the base of the waits: settle is waitUntil on elapsed time,
 * and tests call it after actions whose results come back asynchronously.
 */
package cn.jalrenia.userapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.TextView
import com.telreno.base.prefs.UserCache
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newMainIntent
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until [done] holds, while the app's HTTP calls to the stand-in finish on their own threads.
 */
fun waitUntil(what: String = "condition", timeoutMs: Long = 10000, done: () -> Boolean) {
    // The deadline is checked after the condition, so a condition that holds on the last pass
    // still succeeds. Each pass advances the looper by 50 ms and then sleeps 20 ms of real time,
    // so background threads can post their answers.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        // fail throws, so the loop never runs more than one pass past the deadline.
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Runs the main looper for [ms] of real time, so that answers still on their way arrive. */
fun settle(ms: Long = 1000) = System.currentTimeMillis().let { start -> waitUntil("$ms ms") { System.currentTimeMillis() - start >= ms } }

/** The screen [from] started last. */
fun started(from: Activity): Intent = shadowOf(from).nextStartedActivity ?: error("nothing started from ${from.javaClass.simpleName}")

/**
 * If the id is not in the activity's view tree, findViewById gives null and performClick throws a
 * NullPointerException.
 */
fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** [fragment] added to a container of Main, logged in as alice; returns Main's fragment manager. */
fun addedToMain(fragment: Fragment): FragmentManager {
    // The token has to be stored before Main is built, because setup() runs Main's whole start-up
    // at once.
    UserCache.aesToken = "tok-alice-0001"
    val fm = Robolectric.buildActivity(MainActivity::class.java, ActivityRoutes.newMainIntent()).setup().get().supportFragmentManager
    // commitNow runs the transaction at once, so the fragment's view exists when this function
    // returns.
    fm.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return fm
}

/** Detached and attached again: the fragment keeps its instance and gets a new view, as back from the back stack. */
fun FragmentManager.remakeView(fragment: Fragment) {
    // Each step is committed at once and on its own. Detach destroys the view while the fragment
    // stays in the manager, and attach then builds a new view.
    beginTransaction().detach(fragment).commitNow()
    beginTransaction().attach(fragment).commitNow()
}

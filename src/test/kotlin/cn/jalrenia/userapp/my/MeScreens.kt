/*
 * Shared helpers for the Me screens' tests. They cover the seeded user tokens, starting an
 * activity from an intent, following the intent an activity started last, reading the latest toast
 * and getting a list row once it is laid out. controller keeps the ActivityController for later
 * pause and resume. open and opened return only the activity.
 */
package cn.jalrenia.userapp.my

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.started
import cn.jalrenia.userapp.waitUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The Me screens' tests use their own seeded users (stubs/data.json), so other areas' tests don't change what they see. */
const val DORA = "tok-dora-0004"
const val EVE = "tok-eve-0005"

/** Starts the activity an intent names, as Android would, and keeps its controller for later resumes. */
fun controller(intent: Intent): ActivityController<out Activity> =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()

/**
 * The cast is unchecked. A wrong T surfaces only where the result is used as T.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> open(intent: Intent): T = controller(intent).get() as T

/** The screen this one started last, opened. */
fun <T : Activity> opened(from: Activity): T = open(started(from))

/**
 * Null when no toast has been shown yet.
 */
fun toast(): String? = ShadowToast.getTextOfLatestToast()

/** Row i of a list once it is laid out. */
fun Activity.row(list: Int, i: Int): View {
    val rv = findViewById<RecyclerView>(list)
    // Rows are bound only after layout, so the view holder is polled. An index past the end waits
    // until waitUntil gives up.
    waitUntil("row $i") { rv.findViewHolderForAdapterPosition(i) != null }
    return rv.findViewHolderForAdapterPosition(i)!!.itemView
}

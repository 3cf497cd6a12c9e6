/*
 * Boots the app as a launcher tap would and captures what it shows. launch() follows the chain of
 * activities that each started activity hands on to. screenshot() draws the final activity's
 * window into a PNG file, and StartTest reuses launch() to check where start-up ends.
 */
package cn.jalrenia.userapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The README's start command: the manifest's Application is created by Robolectric, then the MAIN/LAUNCHER activity is
 * started and every activity it starts in turn, as Android would, running the main looper through start-up. Prints
 * the activity that shows and saves a PNG of it under target/.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val shown = launch()
        println("Activity shown: ${shown.javaClass.name}")
        // The app.target system property chooses the output directory, which defaults to target
        // under the working directory.
        val png = File(System.getProperty("app.target", "target"), "start-screen.png")
        println("Screen saved: ${screenshot(shown, png).absolutePath}")
    }

    companion object {
        /** Starts the launcher activity and follows the activities started until one stays. */
        fun launch(): Activity {
            val app = RuntimeEnvironment.getApplication()
            var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            var activity: Activity? = null
            // Each pass builds the activity named by the current intent, then takes whatever that
            // activity or the application started next. The loop ends when neither started
            // anything, and the last activity built is the one that stays.
            while (intent != null) {
                val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(cls, intent).setup().get()
                // Two seconds of looper time let messages posted with a delay of up to two seconds
                // run before the next start is looked up.
                shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
                // nextStartedActivity removes the intent it returns, so the same start is never
                // followed twice.
                intent = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            }
            // This is non-null whenever the package has a launch intent, since the loop then runs
            // at least once.
            return activity!!
        }

        fun screenshot(activity: Activity, file: File): File {
            val view = activity.window.decorView
            // A view that was never laid out has zero width and height; coerceAtLeast(1) keeps
            // createBitmap from rejecting that and gives a 1x1 image instead.
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // mkdirs returns false when the directory already exists, and the result is ignored,
            // so an existing folder is fine.
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file
        }
    }
}

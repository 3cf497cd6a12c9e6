/*
 * Robolectric tests that feed the push SDK's entry points, XGPushManager.push and a feedback
 * broadcast, and then check the app's reaction in the log lines tagged push that ShadowLog
 * captures. Each test idles the main looper before it asserts, so any work queued on the main
 * thread has run by then.
 */
package cn.jalrenia.userapp.push

import android.content.Context
import android.content.Intent
import android.os.Looper
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.push.tag.PushState
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushManager
import com.telreno.push.PushManager
import com.telreno.push.PushMessageHandler
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(AppTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Gives the message of every log call under the tag push, in the order it was logged. The
     * tests index into this list, so an extra line logged before the checked ones would shift
     * them.
     */
    private fun pushLogs() = ShadowLog.getLogsForTag("push").map { it.msg }

    /**
     * The push service's shown notification reaches the app's NotificationHandler as a message, a tapped one as a
     * notification, a text message is only logged; the handler takes them, so a handler added after it gets none.
     */
    @Test
    fun pushReachesHandler() {
        // Both callbacks add to this list. The final assertion that it stays empty is what shows
        // the earlier handler consumed every delivery.
        val later = mutableListOf<JSONObject>()
        PushManager.addHandler(object : PushMessageHandler {
            override fun handleMessage(context: Context, extra: JSONObject) = later.add(extra)
            override fun handleNotification(context: Context, extra: JSONObject) = later.add(extra)
        })
        XGPushManager.push(app, XGPushBaseReceiver.NOTIFICATION_SHOWED, "t", "c", """{"id":1}""")
        XGPushManager.push(app, XGPushBaseReceiver.NOTIFICATION_CLICKED, "t", "c", """{"id":2}""")
        // A clicked notification whose custom content does not parse as JSON is logged with its
        // raw text instead of reaching a handler.
        XGPushManager.push(app, XGPushBaseReceiver.NOTIFICATION_CLICKED, "t", "c", "not json")
        XGPushManager.push(app, XGPushBaseReceiver.TEXT_MESSAGE, "t", "hi", null)
        // Assertions only follow once the work queued on the main looper has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("""handleNotificationReceived消息{"id":1}""", """handleNotificationOpened消息{"id":2}""",
                "推送内容不是JSON: not json"), pushLogs().take(3))
        // The text-message line is matched loosely, by its prefix and content=hi, because the test
        // does not fix the rest of that line.
        assertTrue(pushLogs()[3].startsWith("onTextMessage........") && pushLogs()[3].contains("content=hi"))
        assertTrue(later.isEmpty())
    }

    /** A set-tag result from the push service completes and drops the pending request for that tag. */
    @Test
    fun tagResultCompletesRequest() {
        // pendingRequests is private, so it is read by reflection on the PushTagManager object.
        // The map it returns is the object's own, so the test can both seed it and see it emptied.
        @Suppress("UNCHECKED_CAST")
        val pending = PushTagManager::class.java.getDeclaredField("pendingRequests")
                .apply { isAccessible = true }.get(PushTagManager) as MutableMap<String, PushState>
        pending["vip"] = PushState()
        // setPackage limits the broadcast to receivers in this app.
        app.sendBroadcast(Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.packageName)
                .putExtra(XGPushBaseReceiver.EXTRA_OPERATION, XGPushBaseReceiver.OPERATION_SET_TAG)
                .putExtra(XGPushBaseReceiver.EXTRA_TAG, "vip"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(pending.isEmpty())
        // The result is still logged with the tag name, as the expected prefix shows.
        assertTrue(pushLogs().any { it.startsWith("推送未知操作响应: vip ") })
    }
}

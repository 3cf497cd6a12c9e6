/*
 * Implements PushMessageHandler by logging the extra JSON of each received or opened notification
 * and returning true in both cases, with no further processing.
 */
package cn.jalrenia.userapp.push

import android.content.Context
import com.telreno.push.PushLogger
import com.telreno.push.PushMessageHandler
import org.json.JSONObject

class NotificationHandler : PushMessageHandler {
    override fun handleMessage(context: Context, extra: JSONObject): Boolean {
        PushLogger.logError("handleNotificationReceived消息" + extra)
        return true
    }

    override fun handleNotification(context: Context, extra: JSONObject): Boolean {
        PushLogger.logError("handleNotificationOpened消息" + extra)
        return true
    }

}

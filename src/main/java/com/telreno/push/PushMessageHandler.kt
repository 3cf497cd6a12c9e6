/*
 * Both methods get the parsed JSON, and returning false passes it to the next registered handler.
 */
package com.telreno.push

import android.content.Context
import org.json.JSONObject

/**
 * 推送处理者, 返回 true 表示已处理, 不再交给后面的处理者.
 */
interface PushMessageHandler {

	fun handleMessage(context: Context, extra: JSONObject): Boolean

	fun handleNotification(context: Context, extra: JSONObject): Boolean

}

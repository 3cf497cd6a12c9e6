/*
 * Parses each message or notification body as a JSON object and offers it to handlers in the order
 * they were added. any stops at the first handler that returns true. A body that is not JSON is
 * logged and dropped, and null becomes an empty string, which fails the same way.
 */
package com.telreno.push

import android.content.Context
import com.tencent.android.tpush.XGPushManager
import org.json.JSONException
import org.json.JSONObject

/**
 * 信鸽推送: 注册, 并把收到的消息/点击的通知依次交给处理者, 直到有一个处理了.
 */
object PushManager {

	private val handlers = mutableListOf<PushMessageHandler>()

	fun registerPush(context: Context) {
		XGPushManager.registerPush(context)
	}

	fun addHandler(handler: PushMessageHandler) {
		handlers.add(handler)
	}

	fun dispatchMessage(context: Context, content: String?) {
		val extra = parse(content) ?: return
		handlers.any { it.handleMessage(context, extra) }
	}

	fun dispatchNotification(context: Context, content: String?) {
		val extra = parse(content) ?: return
		handlers.any { it.handleNotification(context, extra) }
	}

	private fun parse(content: String?) = try {
		JSONObject(content ?: "")
	} catch (e: JSONException) {
		PushLogger.logError("推送内容不是JSON: $content")
		null
	}

}

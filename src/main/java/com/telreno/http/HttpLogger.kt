/*
 * Writes request logs under the im_http tag only in debug builds, splitting long messages into
 * 4000-character chunks.
 */
package com.telreno.http

import android.util.Log
import com.telreno.base.util.AppTool

/**
 * 请求log打印管理
 */
object HttpLogger {

    @JvmStatic
    fun log(message: String?) {
        if (AppTool.isDebug() && message != null) {
            var tempMessage: String = message
            // A 9000-character message is logged as 4000, 4000, then 1000 characters.
            while (tempMessage.length > 4000) {
                val logContent = tempMessage.substring(0, 4000)
                Log.i("im_http", logContent)
                tempMessage = tempMessage.substring(4000)
            }
            Log.i("im_http", tempMessage)
        }
    }
}

/*
 * Logs errors to Logcat under the tag push.
 */
package com.telreno.push

import android.util.Log

object PushLogger {

	fun logError(message: String) {
		Log.e("push", message)
	}

}

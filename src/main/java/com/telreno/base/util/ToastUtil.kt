/*
 * Every overload ends in showToast(String), which shows a short toast with the application
 * context. showToastResource is another name for the resource overload.
 */
package com.telreno.base.util

import android.support.annotation.StringRes
import android.widget.Toast
import com.blankj.utilcode.util.ThreadUtils

object ToastUtil {

	// Shown on the main thread whatever thread calls, as a WebView's script bridge does.
	fun showToast(message: String?) = ThreadUtils.runOnUiThread {
		Toast.makeText(AppContext.appContext, message, Toast.LENGTH_SHORT).show()
	}

	fun showToast(@StringRes messageRes: Int) = showToast(AppContext.appContext.getString(messageRes))

	fun showToastResource(@StringRes messageRes: Int) = showToast(messageRes)

}

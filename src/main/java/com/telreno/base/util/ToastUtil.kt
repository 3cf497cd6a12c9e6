package com.telreno.base.util

import android.support.annotation.StringRes
import android.widget.Toast

object ToastUtil {

	fun showToast(message: String?) {
		Toast.makeText(AppContext.appContext, message, Toast.LENGTH_SHORT).show()
	}

	fun showToast(@StringRes messageRes: Int) = showToast(AppContext.appContext.getString(messageRes))

	fun showToastResource(@StringRes messageRes: Int) = showToast(messageRes)

}

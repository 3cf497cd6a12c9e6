/*
 * Base for request callbacks: handleResponse only logs and stops on an empty body, and subclasses
 * report the outcome through onResult.
 */
package com.telreno.b.callback

import android.text.TextUtils
import com.telreno.http.ErrorType
import com.telreno.http.HttpLogger

/**
 * 自定义回调
 */
abstract class ResponseCallback<T> {

	open fun handleResponse(response: String) {
		if (TextUtils.isEmpty(response)) {
			HttpLogger.log("服务器相应成功，但是数据为空")
			return
		}
	}

	abstract fun onResult(type: ErrorType, message: String?)

}

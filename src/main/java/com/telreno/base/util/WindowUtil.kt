/*
 * Changes the alpha in the window attributes, and assigning them back applies the change.
 */
package com.telreno.base.util

import android.app.Activity

object WindowUtil {

	/**
	 * 设置窗口透明度, 弹窗关闭时传 1 恢复
	 */
	fun setWindowAlpha(activity: Activity, alpha: Float = 1f) {
		val params = activity.window.attributes
		params.alpha = alpha
		activity.window.attributes = params
	}

}

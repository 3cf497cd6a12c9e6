/*
 * Uses the system display metrics, so no Context is needed. dpToPx rounds by adding 0.5, so 4dp at
 * density 2.75 gives 11.5, which truncates to 11.
 */
package com.telreno.base.util

import android.content.res.Resources

/**
 * 屏幕信息与尺寸换算.
 */
object DeviceInfo {

	private val metrics get() = Resources.getSystem().displayMetrics

	fun dpToPx(dp: Int) = (dp * metrics.density + 0.5f).toInt()

	fun getScreenWidth() = metrics.widthPixels

	fun getScreenHeight() = metrics.heightPixels

}

fun dpToPx(dp: Int) = DeviceInfo.dpToPx(dp)

fun dp2px(dp: Int) = DeviceInfo.dpToPx(dp)

val Int.dp get() = DeviceInfo.dpToPx(this)

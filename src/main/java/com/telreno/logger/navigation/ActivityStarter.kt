/*
 * Wraps startActivity and startActivityForResult so that a missing handler only prints a stack
 * trace, while other exceptions still propagate. The JVM name startActivitySafelyOn keeps the
 * extension apart from the same-signature top-level function.
 */
package com.telreno.logger.navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

/**
 * 启动 Activity, 没有可处理的 Activity 时只打印异常.
 */
@JvmName("startActivitySafelyOn")
fun Context.startActivitySafely(intent: Intent) = startActivitySafely(this, intent)

fun startActivitySafely(context: Context, intent: Intent) {
	try {
		context.startActivity(intent)
	} catch (e: ActivityNotFoundException) {
		e.printStackTrace()
	}
}

fun startActivityForResultSafely(activity: Activity, intent: Intent, requestCode: Int) {
	try {
		activity.startActivityForResult(intent, requestCode)
	} catch (e: ActivityNotFoundException) {
		e.printStackTrace()
	}
}

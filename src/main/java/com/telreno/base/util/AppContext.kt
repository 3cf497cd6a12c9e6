/*
 * Holds the application Context in a lateinit field that setAppContext fills. Every getter, and
 * getColor, throws UninitializedPropertyAccessException if called before that. ColorResolverHolder
 * only forwards to AppContext.getColor.
 */
package com.telreno.base.util

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat

/**
 * 全局 Application Context, 由 Application.onCreate 设置.
 */
object AppContext {

	val instance get() = this

	private lateinit var context: Context

	val appContext: Context get() = context

	/**
	 * The JVM name appContext avoids a clash with the property's own getter, getAppContext.
	 */
	@JvmName("appContext")
	fun getAppContext(): Context = context

	fun setAppContext(application: Application) {
		context = application
	}

	fun createMainHandler() = Handler(Looper.getMainLooper())

	@ColorInt
	fun getColor(@ColorRes colorRes: Int) = ContextCompat.getColor(context, colorRes)

}

object ColorResolverHolder {

	@ColorInt
	fun getColor(@ColorRes colorRes: Int) = AppContext.getColor(colorRes)

}

/*
 * isDebug tests FLAG_DEBUGGABLE in the app's ApplicationInfo, so AppContext must already be set.
 */
package com.telreno.base.util

import android.content.Context
import android.content.pm.ApplicationInfo

object AppTool {

	fun getContext(): Context = AppContext.appContext

	/**
	 * 是否为可调试(debug)包
	 */
	fun isDebug() = getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

}

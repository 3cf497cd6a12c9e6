/*
 * Forwards app start and page visit events to Baidu's StatService, and reads a page label from an
 * activity class's PageName annotation so that callers can pass it to onPageStart and onPageEnd.
 */
package com.telreno.analytics

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.baidu.mobstat.StatService

@SuppressLint("StaticFieldLeak")
object StatTracker {
    /** 上下文 */
    private var appContext: Context? = null

    /**
     * 初始化
     */
    @JvmStatic
    fun init(context: Context) {
        appContext = context
        StatService.start(context)
    }

    /**
     * 页面开始统计
     */
    fun onPageStart(activity: Activity, pageName: String) {
        // getPageName(activity) can supply pageName here; it returns an empty string when the
        // activity class lacks a PageName annotation.
        StatService.onPageStart(activity, pageName)
    }

    /**
     * 页面结束统计
     */
    fun onPageEnd(activity: Activity, pageName: String) {
        StatService.onPageEnd(activity, pageName)
    }

    /**
     * 获取页面名称
     */
    fun getPageName(activity: Activity): String =
        activity::class.java.getAnnotation(PageName::class.java)?.pageName.orEmpty()
}

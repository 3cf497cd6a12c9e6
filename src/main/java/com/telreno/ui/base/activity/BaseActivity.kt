/*
 * Swipe-back activity that reports page start and end to StatTracker on resume and pause, skipping
 * both when the page name is empty. It also sets the status bar to light mode on every start.
 */
package com.telreno.ui.base.activity

import android.text.TextUtils
import com.blankj.utilcode.util.BarUtils
import com.telreno.analytics.StatTracker
import me.imid.swipebacklayout.lib.app.SwipeBackActivity

open class BaseActivity:SwipeBackActivity() {

    /**
     * Resolved once per activity instance on first resume.
     */
    private val pageName: String by lazy { StatTracker.getPageName(this) }

    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(pageName)) {
            StatTracker.onPageStart(this, pageName)
        }
    }

    override fun onStart() {
        super.onStart()
        BarUtils.setStatusBarLightMode(this, true)
    }


    override fun onPause() {
        super.onPause()
        if (!TextUtils.isEmpty(pageName)) {
            StatTracker.onPageEnd(this, pageName)
        }
    }

    fun disableSwipeBack() {
        setSwipeBackEnable(false)
    }
}

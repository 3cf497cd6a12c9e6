/*
 * Initialises crash reporting, analytics, utilities, Fresco and push only in the process whose
 * name equals the package name, so any other process of the app skips them. The process name is
 * found by matching this process's pid against the running app processes.
 */
package cn.jalrenia.userapp

import android.app.ActivityManager
import android.content.Context
import android.support.multidex.MultiDexApplication
import cn.jalrenia.userapp.push.NotificationHandler
import com.blankj.utilcode.util.Utils
import com.facebook.drawee.backends.pipeline.Fresco
import com.tencent.bugly.crashreport.CrashReport
import com.telreno.analytics.StatTracker
import com.telreno.base.util.AppContext
import com.telreno.push.PushManager

class XidouApplication : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        // A null name, meaning the pid was not listed, also skips initialisation.
        if (packageName == getCurrentProcessName(this)) {
            initSdks()
        }
    }

    private fun initSdks() {
        CrashReport.initCrashReport(this, "", false)
        StatTracker.init(this)
        Utils.init(this)
        AppContext.setAppContext(this)
        Fresco.initialize(this)
        PushManager.registerPush(this)
        PushManager.addHandler(NotificationHandler())
    }

    /**
     * 获取当前进程名称
     */
    private fun getCurrentProcessName(context: Context): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Stops at the first entry whose pid matches, otherwise falls through to null.
        manager.runningAppProcesses.forEach {
            if (it.pid == android.os.Process.myPid()) {
                return it.processName
            }
        }
        return null
    }
}

/*
 * Hosts the main screen only when a user token is cached; without one it hands off to
 * BootActivity. On creation it closes all other activities, shows a reward dialog when the
 * launching intent carries the register flag, and loads an event page in a short-lived WebView
 * that is never attached to the layout. Back presses must come twice within two seconds to finish
 * the activity.
 */
package cn.jalrenia.userapp

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.webkit.WebView
import cn.jalrenia.userapp.widget.RegisterRewardDialog
import com.telreno.analytics.PageName
import com.telreno.ui.base.activity.BaseActivity
import com.telreno.base.ext.setStatusBarTransparent
import com.telreno.base.prefs.UserCache
import com.telreno.base.util.ToastUtil
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.startActivitySafely
import kotlinx.android.synthetic.main.act_main.*
import java.util.Locale

@PageName(pageName = "")
class MainActivity : BaseActivity() {

    /**
     * Read once from the launching intent; false when the extra is absent.
     */
    val isRegister by lazy {
        intent.getBooleanExtra(ExtraKeys.isRegisterKey, false)
    }

    private var lastBackPressTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning here skips setContentView, so nothing below may touch the layout on this path.
        if (TextUtils.isEmpty(UserCache.aesToken)) {
            finish()
            startActivitySafely(Intent(this, BootActivity::class.java))
            return
        }
        setContentView(R.layout.act_main)
        setStatusBarTransparent(this)

        disableSwipeBack()

        // Runs after this screen is set up, so only this newest activity stays and back cannot
        // return to earlier screens.
        com.blankj.utilcode.util.ActivityUtils.finishAllActivitiesExceptNewest()

        if (isRegister) {
            RegisterRewardDialog(this).show()
        }

        loadEventPage()


    }

    /**
     * Loads the event page in an off-screen WebView that is released after 3 seconds.
     */
    private fun loadEventPage() {
        var webView: WebView? = WebView(this)
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.allowContentAccess = true
        val locale = Locale.getDefault()
        val url = "https://m.app.example/event?device=android&lang=${locale.language}"
        webView?.loadUrl(url)

        // The lambda captures the local var, so the view is destroyed after 3000 ms whether or not
        // the page has finished loading.
        Handler().postDelayed({
            webView?.destroy()
            webView = null
        }, 3000)
    }

    fun selectTab(tabIndex: Int) {
        layout_tab_list.selectTab(tabIndex)
    }

    override fun onBackPressed() {
        // lastBackPressTime starts at 0, so the first press always falls to the else branch;
        // presses at t=0 and t=1500 ms finish, while at t=0 and t=2500 ms the second press only
        // resets the timestamp.
        if ((System.currentTimeMillis() - lastBackPressTime) < 2000) {
            finish()
        } else {
            lastBackPressTime = System.currentTimeMillis()
            ToastUtil.showToast("再按一次退出")
        }
    }
}

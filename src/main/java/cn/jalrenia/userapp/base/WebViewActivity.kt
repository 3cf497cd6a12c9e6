/*
 * Shows a web page whose address and starting title come from the launching intent, with scripts
 * enabled and a JavaScript bridge exposed under bridgeName. onCreate sets up the WebView's clients
 * and bridge before loading the page, so the page's scripts can use the bridge from the start. The
 * shown title first comes from the intent, then from any non-empty page title, then from any title
 * a script sets through the bridge. onDestroy removes the bridge and destroys the WebView before
 * the activity itself is torn down.
 */
package cn.jalrenia.userapp.base

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import cn.jalrenia.userapp.MainActivity
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.my.CouponsActivity
import cn.jalrenia.userapp.my.PrizeRecordActivity
import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import com.telreno.analytics.PageName
import com.telreno.base.prefs.UserCache
import com.telreno.base.util.PasswordEncryptor
import com.telreno.base.util.ToastUtil
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.startActivitySafely
import com.telreno.ui.base.activity.TitleBarActivity
import kotlinx.android.synthetic.main.act_webview.*
import java.util.Locale

@PageName(pageName = "WebView界面")
class WebViewActivity : TitleBarActivity() {
    private val bridgeName = "xidou"

    /**
     * Read from the intent once, on first access; a missing extra gives null.
     */
    val url by lazy { intent.getStringExtra(ExtraKeys.instance.urlKey) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_webview)
        setupWebView()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        webView.loadUrl(url)
        // Set after loading has started, so onReceivedTitle or JsBridge.setTitle can replace it
        // later.
        titleText = intent.getStringExtra(ExtraKeys.instance.titleKey)
    }

    private fun setupWebView() {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowContentAccess = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Null or empty page titles are skipped, so the previous title stays.
                if (!TextUtils.isEmpty(title)) {
                    titleText = title
                }
            }

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // Returning true tells the WebView the app handles the alert. The dialog cannot be
                // cancelled, so the only way out is the button, which confirms the result and lets
                // the page script go on. A null message falls back to the default handling.
                if (message != null) {
                    val dialog = AlertDialog.Builder(this@WebViewActivity).apply {
                        setMessage(message)
                        setPositiveButton("确定") { _, _ ->
                            result?.confirm()
                        }
                    }.create().apply {
                        setCancelable(false)
                    }
                    dialog.show()
                    return true
                }
                return super.onJsAlert(view, url, message, result)
            }
        }
        webView.webViewClient = WebViewPageClient()
        webView.addJavascriptInterface(JsBridge(), bridgeName)
    }

    override fun onDestroy() {
        // Detaches the bridge and then destroys the WebView, both before super.onDestroy runs.
        webView.removeJavascriptInterface(bridgeName)
        webView.destroy()
        super.onDestroy()
    }

    override fun onBackClicked() {
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    // Methods callable from page scripts under the bridge name
    inner class JsBridge {
        /**
         * The WebView calls bridge methods on its own background thread, not on the main thread.
         */
        @JavascriptInterface
        fun toast(msg: String?) {
            ToastUtil.showToast(msg)
        }

        @JavascriptInterface
        fun setTitle(title: String?) {
            this@WebViewActivity.titleText = title
        }

        @JavascriptInterface
        fun startPage(name: String?) {
            // Only "0", "1" and "2" open a screen: main, prize record and coupons. Any other name,
            // or null, does nothing.
            when (name) {
                "0" -> startActivitySafely(this@WebViewActivity, Intent(this@WebViewActivity, MainActivity::class.java))
                "1" -> startActivitySafely(this@WebViewActivity, Intent(this@WebViewActivity, PrizeRecordActivity::class.java))
                "2" -> startActivitySafely(this@WebViewActivity, Intent(this@WebViewActivity, CouponsActivity::class.java))
            }
        }

        @JavascriptInterface
        fun getHttpHeader(): String {
            // Insertion order fixes the JSON key order: time, then token if present, then lang, os
            // and version.
            val headMap = LinkedHashMap<String, String>();
            val time = System.currentTimeMillis()
            headMap["time"] = time.toString()
            val aesToken = UserCache.aesToken
            // A token is added only when a cached aesToken exists. It encrypts the token followed
            // by the millisecond time; for example, "abc" at time 42 gives
            // encryptPassword("abc42").
            aesToken?.let {
                val token = it + time;
                val encryptPassword = PasswordEncryptor.encryptPassword(token)
                headMap["token"] = encryptPassword
            }
            val locale = Locale.getDefault()
            // Only the language code is sent, such as "en", with no country part.
            val language = locale.language
            headMap["lang"] = language
            headMap["os"] = "android"
            val appVersionName = AppUtils.getAppVersionName()
            headMap["version"] = appVersionName
            // headMap - "token" builds a copy without the token key for the log; the returned map
            // still has it.
            Log.e("dev", "返回数据;${headMap - "token"}")
            // Returned as a JSON object string, e.g.
            // {"time":"42","lang":"en","os":"android","version":"1.0"} when no token is cached.
            return Gson().toJson(headMap)
        }
    }

}

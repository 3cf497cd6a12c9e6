/*
 * Robolectric test of WebViewActivity. It opens the activity from a web-view intent carrying a
 * title extra. It then calls the JsBridge registered under xidou directly, as page script would.
 * Finally it checks the toast, the title, the pages started and the header JSON the bridge
 * returns.
 */
package cn.jalrenia.userapp.web

import android.webkit.WebView
import android.widget.TextView
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.base.WebViewActivity
import cn.jalrenia.userapp.my.PrizeRecordActivity
import cn.jalrenia.userapp.waitUntil
import com.telreno.base.prefs.UserCache
import com.telreno.base.util.PasswordEncryptor
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.newWebViewIntent
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class WebViewTest {
    /** The page opens the URL and title given; the `xidou` bridge toasts, retitles, opens pages and hands out headers. */
    @Test
    fun pageAndBridge() {
        val url = "http://dev-m.app.example/share/help?device=android"
        val page = Robolectric.buildActivity(WebViewActivity::class.java,
                ActivityRoutes.newWebViewIntent(url).putExtra(ExtraKeys.titleKey, "Help")).setup().get()
        val web = page.findViewById<WebView>(R.id.webView)
        val title = page.findViewById<TextView>(R.id.titleView)
        // ShadowWebView records the last URL loaded, so the load is checked without a browser
        // engine.
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals("Help", title.text.toString())
        val bridge = shadowOf(web).getJavascriptInterface("xidou") as WebViewActivity.JsBridge
        // The WebView calls the bridge on a thread of its own; what that thread throws fails the test.
        Executors.newSingleThreadExecutor().submit(Callable { bridge.toast("saved"); bridge.setTitle("Prizes") }).get()
        // waitUntil polls for both effects rather than checking once, since they need not be
        // visible the moment the calls return.
        waitUntil("toast and title") { ShadowToast.getTextOfLatestToast() == "saved" && title.text.toString() == "Prizes" }
        bridge.startPage("1")
        assertEquals(PrizeRecordActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // An unknown page number such as 9 starts nothing.
        bridge.startPage("9")
        assertNull(shadowOf(page).nextStartedActivity)
        UserCache.aesToken = "aes-1"
        val header = JSONObject(bridge.getHttpHeader())
        // The token is encryptPassword applied to the AES token followed by the header's own time
        // value, so the check recomputes it from the time the bridge reported.
        assertEquals(PasswordEncryptor.encryptPassword("aes-1" + header.getString("time")), header.getString("token"))
        assertEquals("android" to "1.0.0", header.getString("os") to header.getString("version"))
        // Reset so the token does not carry into other tests.
        UserCache.aesToken = null
    }
}

/*
 * Robolectric test of SharePopupWindow's share targets. Each tap builds a popup over a
 * TextActivity, shows it, clicks one target and checks that the popup closed. WeChat requests go
 * to the real WeChat SDK and are counted through its log lines. QQ calls pass through
 * ShadowTencent, which adds each params Bundle to the companion list qq before the real
 * Tencent.shareToQQ runs, so the test can read what QQ was given.
 */
package cn.jalrenia.userapp.share

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.util.SharePopupWindow
import com.telreno.base.text.TextActivity
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newTextIntent
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.io.File

/** The QQ stand-in's shareToQQ records what reached it, then runs as it is. */
@RunWith(AppTestRunner::class)
@Config(shadows = [ShareTest.ShadowTencent::class], instrumentedPackages = ["com.tencent.tauth"])
class ShareTest {
    /** The popup's WeChat, Moments and QQ targets hand the title, description, URL or image to WeChat's SDK or QQ. */
    @Test
    fun targetsHandOff() {
        // Any resumed activity can host the popup; TextActivity needs only a title and a text.
        val host = Robolectric.buildActivity(TextActivity::class.java, ActivityRoutes.newTextIntent("t", "x")).setup().get()
        val content = SharePopupWindow.ShareContent().apply { title = "My code"; description = "Scan me"; url = "https://m.app.example/r?c=1" }
        // Builds a fresh popup for each tap, with a blank 60 by 60 bitmap as the image to share.
        fun tap(type: SharePopupWindow.ShareType, target: Int, listener: IUiListener? = null) =
                SharePopupWindow(host, content, type, Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)).apply {
                    shareListener = listener
                    show()
                    contentView.findViewById<View>(target).performClick()
                    // Every target must dismiss the popup once it is tapped.
                    assertFalse(isShowing)
                }
        tap(SharePopupWindow.ShareType.URL, R.id.txt_share_wechat)
        tap(SharePopupWindow.ShareType.IMAGE, R.id.txt_share_wechat_moments)
        // WeChat isn't installed here: the real SDK takes each request and refuses it, and the app shows nothing.
        assertEquals(2, ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")
                .count { it.msg == "sendReq failed for wechat app signature check failed" })

        var answer: Any? = null
        // Only the QQ URL share gets a listener, to check that QQ's answer reaches it.
        tap(SharePopupWindow.ShareType.URL, R.id.txt_share_qq, object : IUiListener {
            override fun onComplete(response: Any?) { answer = response }
            override fun onError(error: UiError?) {}
            override fun onCancel() {}
        })
        // The last recorded Bundle carries the content's fields under QQ's keys title, summary and
        // targetUrl.
        assertEquals(listOf("My code", "Scan me", content.url), listOf("title", "summary", "targetUrl").map { qq.last().getString(it) })
        // The JSON handed to Tencent.answer must arrive unchanged at the listener's onComplete;
        // the two are compared through their text.
        Tencent.answer(JSONObject("""{"ret":0}"""))
        assertEquals("""{"ret":0}""", answer.toString())
        tap(SharePopupWindow.ShareType.IMAGE, R.id.txt_share_qq)
        // An image share goes out with req_type 5, and the bitmap must have been written to a
        // non-empty file at the path under imageLocalUrl.
        assertEquals(5, qq.last().getInt("req_type"))
        assertTrue(File(qq.last().getString("imageLocalUrl")!!).length() > 0)
    }

    /**
     * isInAndroidSdk = false because Tencent is a third-party class; listing com.tencent.tauth in
     * instrumentedPackages is what lets Robolectric shadow it.
     */
    @Implements(Tencent::class, isInAndroidSdk = false)
    class ShadowTencent {
        @RealObject
        lateinit var real: Tencent

        @Implementation
        fun shareToQQ(activity: Activity, params: Bundle, listener: IUiListener?) {
            // Params are recorded before delegating, so the Bundle is kept for the assertions even
            // if the real method fails.
            qq += params
            // The reflector with @Direct calls Tencent's own shareToQQ and bypasses this shadow.
            // Calling real.shareToQQ would re-enter this method instead.
            reflector(Api::class.java, real).shareToQQ(activity, params, listener)
        }

        @ForType(Tencent::class)
        interface Api {
            @Direct
            fun shareToQQ(activity: Activity, params: Bundle, listener: IUiListener?)
        }
    }

    companion object {
        /**
         * The list lives in the companion because Robolectric makes one shadow per Tencent
         * instance, so a shadow field would be out of the test's reach. It is never cleared, so
         * the test reads only last().
         */
        val qq = mutableListOf<Bundle>()
    }
}

/*
 * Covers the referral code screens and the join application. In the referral test, DORA's code,
 * its QR and the share popup are checked. EVE then submits the same code from QrRecommendActivity.
 * In the join test, each picker is a CategorySelectionActivity started for a result. Its chosen
 * row comes back through receiveResult, and the form is then submitted.
 */
package cn.jalrenia.userapp.my

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.ImageView
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.click
import cn.jalrenia.userapp.text
import cn.jalrenia.userapp.util.SharePopupWindow
import cn.jalrenia.userapp.waitUntil
import com.telreno.base.prefs.UserCache
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newQrRecommendIntent
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(AppTestRunner::class)
class ReferralJoinTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** My code, its QR and the share popup; the code scanned by another user is submitted as their referrer. */
    @Test
    fun referral() {
        UserCache.aesToken = DORA
        // The stand-in answers only once the screen is laid out, as on a device (the QR is sized from its view).
        val mine = synchronized(StubServer::class.java) {
            // The lock on StubServer's class is held while the activity is set up and the main
            // looper runs for 100 ms, so the layout pass is done before the lock is released.
            open<RecommendedActivity>(Intent(app, RecommendedActivity::class.java)).also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        }
        // The code appears in the nick field.
        waitUntil("code") { mine.text(R.id.txt_nick) == "XD0004" }
        assertNotNull(mine.findViewById<ImageView>(R.id.img_ewm).drawable)
        mine.click(R.id.txt_share)
        // The share popup must be the latest popup window, or the cast fails.
        val popup = shadowOf(app).latestPopupWindow as SharePopupWindow
        assertTrue(popup.isShowing)
        assertEquals("我的推荐码", popup.shareContent!!.title)
        // The share link carries the code and then the nickname.
        assertTrue(popup.shareContent!!.url.startsWith("https://m.app.example/recommend?recommend_code=XD0004&nickname="))

        // Switching to EVE makes another user submit the scanned code.
        UserCache.aesToken = EVE
        val scanned = open<QrRecommendActivity>(ActivityRoutes.newQrRecommendIntent("XD0004"))
        assertEquals("XD0004", scanned.text(R.id.txt_code))
        scanned.click(R.id.btn_ok)
        waitUntil("submitted") { scanned.isFinishing }
        assertEquals("推荐成功", toast())
    }

    /** Both pickers are filled from the stand-in's categories; an empty form is refused; the form is sent. */
    @Test
    fun applyToJoin() {
        UserCache.aesToken = DORA
        val apply = open<ApplyJoinActivity>(Intent(app, ApplyJoinActivity::class.java))
        apply.click(R.id.txt_submit)
        // An empty form is refused with a toast before anything is sent.
        assertEquals("数据有误，请重试", toast())
        // Each pair is a picker row and the index to pick: needs uses row 1, industry row 0.
        for ((layout, index) in listOf(R.id.layout_needs to 1, R.id.layout_industry to 0)) {
            apply.click(layout)
            // The categories load first, and the picker is started for a result only after that,
            // so the test polls for the request.
            waitUntil("categories") { shadowOf(apply).peekNextStartedActivityForResult() != null }
            val pick = shadowOf(apply).nextStartedActivityForResult
            val picker = open<CategorySelectionActivity>(pick.intent)
            picker.row(R.id.list_data, index).performClick()
            picker.click(R.id.layout_operate)
            // Returns the picker's result code and data to the form, as the framework would on
            // return.
            shadowOf(apply).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        }
        assertEquals("广告合作", apply.text(R.id.txt_needs))
        assertEquals("美食", apply.text(R.id.txt_industry))
        apply.findViewById<EditText>(R.id.et_name).setText("朵朵咖啡")
        apply.findViewById<EditText>(R.id.et_phone).setText("13900000044")
        apply.click(R.id.txt_submit)
        waitUntil("sent") { apply.isFinishing }
        assertEquals("申请已提交", toast())
    }
}

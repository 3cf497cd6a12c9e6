/*
 * Robolectric tests of the QR scanner screen. Each test opens QrActivity with camera permission
 * granted and hands it decoded text. The text comes either straight through onScanQRCodeSuccess or
 * from an image picked from the album. The test then inspects the intent the activity starts next.
 * Native graphics mode lets real bitmap code draw, compress and decode the generated code on the
 * album path.
 */
package cn.jalrenia.userapp.qr

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.my.QrRecommendActivity
import com.telreno.base.qr.QrActivity
import com.telreno.base.qr.QrCodeGenerator
import com.telreno.base.text.TextActivity
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.newQrIntent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.util.Locale

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun openScanner(): QrActivity {
        // The permission is granted first, so the activity already holds it when setup() drives it
        // through create, start and resume.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        return Robolectric.buildActivity(QrActivity::class.java, ActivityRoutes.newQrIntent()).setup().get()
    }

    /** A decoded referral link opens the referral page, a link the web page, anything else the text page. */
    @Test
    fun scannedCodesRoute() {
        val qr = openScanner()
        // A link whose query has recommend_code opens QrRecommendActivity with the code's value,
        // AB12 here, under codeKey.
        qr.onScanQRCodeSuccess("https://m.sample-shop.example/recommend?recommend_code=AB12")
        val recommend = shadowOf(qr).nextStartedActivity
        assertEquals(QrRecommendActivity::class.java.name, recommend.component!!.className)
        assertEquals("AB12", recommend.getStringExtra(ExtraKeys.codeKey))
        // Other site links are rewritten before they open: the host becomes dev-m over http and
        // the query is kept. device=android and the locale's language are added, joined with &
        // after an existing query (pdd?id=1) or with ? when there is none (shop).
        qr.onScanQRCodeSuccess("https://m.sample-shop.example/pdd?id=1")
        assertEquals("http://dev-m.sample-shop.example/pdd?id=1&device=android&lang=" + Locale.getDefault().language,
                shadowOf(qr).nextStartedActivity.getStringExtra(ExtraKeys.urlKey))
        qr.onScanQRCodeSuccess("https://m.sample-shop.example/shop")
        assertEquals("http://dev-m.sample-shop.example/shop?device=android&lang=" + Locale.getDefault().language,
                shadowOf(qr).nextStartedActivity.getStringExtra(ExtraKeys.urlKey))
        // Text that is not a link, such as this Wi-Fi string, goes to TextActivity. The test
        // builds TextActivity from that started intent to check that it shows the text and the
        // scan-result title.
        qr.onScanQRCodeSuccess("WIFI:S:home;;")
        val page = Robolectric.buildActivity(TextActivity::class.java, shadowOf(qr).nextStartedActivity).setup().get()
        assertEquals("WIFI:S:home;;", page.findViewById<TextView>(R.id.txt).text.toString())
        assertEquals(app.getString(R.string.base_qr_scan_result), page.findViewById<TextView>(R.id.titleView).text.toString())
    }

    /** A QR picture picked from the album is decoded by the real decoder and routed. */
    @Test
    fun albumPictureIsDecoded() {
        val qr = openScanner()
        // Inserts an image entry into the media store. The Uri it returns is what the album picker
        // will hand back.
        val picked = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "qr.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        })!!
        // The code is generated at 400 pixels with the logo bitmap passed in and written as a PNG
        // into that entry. Decoding it must therefore cope with whatever the generator drew.
        val logo = BitmapFactory.decodeResource(app.resources, R.drawable.qr_logo)
        app.contentResolver.openOutputStream(picked)!!.use {
            QrCodeGenerator.createQrCode("hello qr", 400, logo).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Tapping the album button starts a pick intent. receiveResult answers that same intent
        // with RESULT_OK and the image Uri, as a picker would.
        qr.findViewById<View>(R.id.layout_operate).performClick()
        shadowOf(qr).receiveResult(shadowOf(qr).nextStartedActivity, Activity.RESULT_OK, Intent().setData(picked))
        // The decoded text hello qr is not a link, so it reaches the text page's intent under
        // dataKey.
        assertEquals("hello qr", shadowOf(qr).nextStartedActivity.getStringExtra(ExtraKeys.dataKey))
    }
}

/*
 * Fetches the user's recommend code, turns it into a share link drawn as a QR code, and lets the
 * user share that link through a popup. loadRecommendCode runs from onCreate and fills shareUrl on
 * success. The share button reads shareUrl, so it does nothing until that request succeeds. QQ
 * share results come back through onActivityResult and reach the same QqAuthListener that the
 * popup uses.
 */
package cn.jalrenia.userapp.my

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.annotation.Keep
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import cn.jalrenia.userapp.AppResources
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.util.SharePopupWindow
import com.tencent.tauth.Tencent
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.prefs.UserCache
import com.telreno.base.qr.QrCodeGenerator
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest

@PageName(pageName = "我的推荐码")
class RecommendedActivity : TitleBarActivity() {

    /**
     * Null until a non-empty code has been loaded.
     */
    var shareUrl: String? = null
    private val qqListener = QqAuthListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reconmand)
        setTitleRes(R.string.my_recommended_code)
        loadRecommendCode()
        findViewById<TextView>(AppResources.ViewIds.txt_share).setOnClickListener {
            val url = shareUrl ?: return@setOnClickListener
            // The button is made transparent while the popup is built and shown, then restored
            // within the same click.
            findViewById<TextView>(AppResources.ViewIds.txt_share).alpha = 0f
            val shareContent = SharePopupWindow.ShareContent().apply {
                this.url = url
                title = "我的推荐码"
                description = "扫码领喜豆"
            }
            val popup = SharePopupWindow(this@RecommendedActivity,
                    shareContent, SharePopupWindow.ShareType.URL, null, "")
            popup.shareListener = qqListener
            popup.show()
            findViewById<TextView>(AppResources.ViewIds.txt_share).alpha = 1f
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // QQ 分享的请求码
        if (requestCode == 10103) {
            // Hands the result to the Tencent SDK so qqListener receives its completion callbacks.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun loadRecommendCode() {
        ObjectRequest("https://api.app.example/recommenderCode",
                HttpMethod.GET, null, RecommendedBean::class.java).load {
            if (it.success) {
                // An empty code, including the bean's default empty string, leaves the QR image
                // and the label unset.
                if (!TextUtils.isEmpty(it.data?.recommend_code)) {
                    shareUrl = "https://m.app.example/recommend?recommend_code=${it.data?.recommend_code}&nickname=${UserCache.nick}"
                    // The QR bitmap gets the ImageView's current height in pixels as its size,
                    // plus the decoded qr_logo drawable.
                    val bitmap = QrCodeGenerator.createQrCode(
                            shareUrl!!,
                            findViewById<ImageView>(AppResources.ViewIds.img_ewm).height,
                            BitmapFactory.decodeResource(resources, R.drawable.qr_logo))
                    findViewById<ImageView>(AppResources.ViewIds.img_ewm).setImageBitmap(bitmap)
                    findViewById<TextView>(AppResources.ViewIds.txt_nick).text = it.data?.recommend_code!!
                }
            } else {
                ToastUtil.showToast(it.message)
            }
        }
    }

    @Keep
    class RecommendedBean {
        var recommend_code = ""
    }
}

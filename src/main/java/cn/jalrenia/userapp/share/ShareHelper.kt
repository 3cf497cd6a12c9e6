/*
 * Wraps the Tencent QQ SDK for login and sharing to QQ. Each call builds a Tencent instance from
 * the fixed app id, then passes the activity and a listener that receives the result. Web-page
 * sharing fills a Bundle with only the fields it is given. Image sharing first saves the bitmap to
 * a local file and sends that file's path.
 */
package cn.jalrenia.userapp.share

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import cn.jalrenia.userapp.util.ImageFiles
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.telreno.base.util.AppContext

object ShareHelper {
    private const val appId = "YOUR_QQ_APP_ID"

    /**
     * A new instance is created on every call, using the application context rather than an
     * activity.
     */
    fun getTencent(): Tencent {
        return Tencent.createInstance(appId, AppContext.getAppContext())
    }

    fun login(activity: Activity, listener: IUiListener) {
        getTencent().login(activity, "all", listener)
    }

    /**
     * 分享一个连接给好友。
     */
    fun shareWebPage(
        activity: Activity,
        title: String?,
        summary: String?,
        url: String,
        imageUrl: String?,
        listener: IUiListener?
    ) {
        val bundle = Bundle()
        // A null title, summary or image URL leaves its key out of the bundle; only targetUrl is
        // always set.
        title?.run { bundle.putString("title", this) }
        summary?.run { bundle.putString("summary", this) }
        bundle.putString("targetUrl", url)
        imageUrl?.run { bundle.putString("imageUrl", imageUrl) }
        getTencent().shareToQQ(activity, bundle, listener)
    }

    fun shareImage(
        activity: Activity,
        bitmap: Bitmap,
        listener: IUiListener?
    ) {
        val file = ImageFiles.saveBitmap(bitmap)
        // If saving returns null, nothing is shared and the listener is never called.
        if (file != null) {
            val bundle = Bundle()
            bundle.putString("imageLocalUrl", file.absolutePath)
            // 5: image share type
            bundle.putInt("req_type", 5)
            // Unlike getTencent, this instance is created with the activity as its context.
            val tencent: Tencent = Tencent.createInstance(appId, activity)
            tencent.shareToQQ(activity, bundle, listener)
        }
    }
}

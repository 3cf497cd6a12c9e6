/*
 * Shows a bottom popup that shares either a bitmap or a web page to WeChat chat, WeChat moments or
 * QQ. Construction inflates share_dialog, sizes the window to full width and 176dp, wires the
 * three buttons, and hides the title when it is empty. Each button uses shareImageOrUrl to pick
 * the image path or the URL path, sends the share through WxApiHelper or ShareHelper, and then
 * dismisses. show() anchors the popup to the activity's decor view and dims the window to 0.8. The
 * dismiss listener calls setWindowAlpha again with no alpha argument.
 */
package cn.jalrenia.userapp.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.share.ShareHelper
import cn.jalrenia.userapp.wxapi.WxApiHelper
import com.telreno.base.ext.findView
import com.telreno.base.util.DeviceInfo
import com.telreno.base.util.WindowUtil

/**
 * 分享弹窗
 */
class SharePopupWindow(
    val activity: Activity,
    val shareContent: ShareContent?,
    val shareImageOrUrl: ShareType,
    imageBitmap: Bitmap?,
    private val title: String = ""
) : PopupWindow(activity) {

    /**
     * Decides whether the buttons use imageBitmap or shareContent; the other value is ignored.
     */
    enum class ShareType {
        IMAGE,
        URL
    }

    /**
     * Read when a QQ button is clicked, so it can be set after construction. It goes to
     * ShareHelper for both image and web shares and is not used for WeChat.
     */
    var shareListener: com.tencent.tauth.IUiListener? = null

    /**
     * Fields default to empty strings and are read only in the URL path.
     */
    class ShareContent {
        var title = ""
        var description = ""
        var url = ""
    }

    /**
     * Inflated without a parent on first access. The button views below are looked up from it when
     * init first touches them.
     */
    private val rootView: View by lazy { LayoutInflater.from(activity).inflate(R.layout.share_dialog, null) }
    private val txt_share_wechat by lazy { rootView.findView<TextView>(R.id.txt_share_wechat) }
    private val txt_share_wechat_moments by lazy { rootView.findView<TextView>(R.id.txt_share_wechat_moments) }
    private val txt_share_qq by lazy { rootView.findView<TextView>(R.id.txt_share_qq) }
    private val txt_title by lazy { rootView.findView<TextView>(R.id.txt_title) }

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = DeviceInfo.dpToPx(176)
        setBackgroundDrawable(ColorDrawable(Color.GREEN))
        animationStyle = R.style.PddQuestionDialogStyle
        isOutsideTouchable = true
        // Focusable lets the popup take key input. Together with outside touch, taps outside the
        // popup go to it and do not reach the activity.
        isFocusable = true
        contentView = rootView

        // Runs on every dismiss, including after a button click, so the dim from show() is always
        // handled here.
        setOnDismissListener {
            WindowUtil.setWindowAlpha(activity)
        }

        txt_share_wechat.setOnClickListener {
            when (shareImageOrUrl) {
                ShareType.IMAGE -> {
                    // With a null bitmap, the click only dismisses and nothing is shared.
                    imageBitmap?.let {
                        WxApiHelper.shareImage(
                            activity,
                            it,
                            WxApiHelper.ShareType.WX
                        )
                    }
                }
                ShareType.URL -> {
                    shareContent?.let {
                        WxApiHelper.shareWebpage(
                            activity,
                            it.url,
                            it.title,
                            it.description,
                            WxApiHelper.ShareType.WX
                        )
                    }
                }
            }
            // Dismisses whether or not a share was sent.
            dismiss()
        }

        txt_share_wechat_moments.setOnClickListener {
            when (shareImageOrUrl) {
                ShareType.IMAGE -> {
                    imageBitmap?.let {
                        WxApiHelper.shareImage(
                            activity,
                            it,
                            WxApiHelper.ShareType.COMMENTS
                        )
                    }
                }
                ShareType.URL -> {
                    shareContent?.let {
                        WxApiHelper.shareWebpage(
                            activity,
                            it.url,
                            it.title,
                            it.description,
                            WxApiHelper.ShareType.COMMENTS
                        )
                    }
                }
            }
            dismiss()
        }

        txt_share_qq.setOnClickListener {
            when (shareImageOrUrl) {
                ShareType.IMAGE -> {
                    imageBitmap?.let {
                        ShareHelper.shareImage(
                            activity,
                            it, shareListener
                        )
                    }
                }
                ShareType.URL -> {
                    // ShareHelper takes title, description and then url, unlike
                    // WxApiHelper.shareWebpage, which takes url first.
                    shareContent?.let {
                        ShareHelper.shareWebPage(
                            activity,
                            it.title,
                            it.description,
                            it.url,
                            null,
                            shareListener
                        )
                    }
                }
            }
            dismiss()
        }

        // An empty or null title hides the view, but the text is still assigned below.
        if (TextUtils.isEmpty(title)) {
            txt_title.visibility = View.GONE
        }
        txt_title.text = title
    }

    /**
     * Callers should use this and not showAtLocation directly, or the window is not dimmed.
     */
    fun show() {
        activity.window.run {
            // Gravity BOTTOM with zero offsets places the popup flush against the bottom of the
            // activity's window.
            showAtLocation(decorView, Gravity.BOTTOM, 0, 0)
        }

        WindowUtil.setWindowAlpha(activity, 0.8f)
    }
}

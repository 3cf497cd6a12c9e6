/*
 * Shows a confirmation dialog with the current user's avatar and one sentence in which the given
 * title and a closing phrase are drawn in the highlight color. The view fields resolve lazily from
 * rootView, and init fills them in during construction. Callers then chain setOnOkClickListener,
 * whose handler closes the dialog before running the callback.
 */
package cn.jalrenia.userapp.coupon.pdd.details

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.R
import com.blankj.utilcode.util.SpanUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.base.dialog.BaseDialog
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.prefs.UserCache
import com.telreno.base.util.AppContext
import com.telreno.base.util.DeviceInfo

class CreatePingDialog(context: Context, title: String) :
    BaseDialog(context, R.layout.dialog_pdd_create_ping) {

    private val btnOk by lazy { rootView.findViewById<View>(R.id.btn_ok) as TextView }
    private val txtContent by lazy { rootView.findViewById<View>(R.id.txt_content) as TextView }
    private val imgAvatar by lazy { rootView.findViewById<View>(R.id.img_avatar) as SimpleDraweeView }

    /**
     * Returns this so the call can be chained onto the constructor. The dialog is dismissed before
     * the callback runs, so the callback sees it already closed. A second call replaces the first
     * listener.
     */
    fun setOnOkClickListener(callback: () -> Unit): CreatePingDialog {
        btnOk.setOnClickListener {
            this.dismiss()
            callback()
        }
        return this
    }

    init {
        imgAvatar.setImageURI(UserCache.avatar)
        // The sentence is built with append rather than by setting text, so any text the layout
        // already gives txt_content stays in front of it.
        txtContent.append("发起")
        txtContent.append(SpanUtils().append(title).setForegroundColor(AppContext.getColor(R.color.home_special_text_color)).create())
        txtContent.append("的拼豆豆 拼豆成功后，除了商品优惠之外 拼主还可以获得")
        txtContent.append(SpanUtils().append("额外奖励").setForegroundColor(AppContext.getColor(R.color.home_special_text_color)).create())
        // Gives the confirm button a rounded background in the theme color, with 22dp passed
        // through dpToPx.
        setRoundBackground(btnOk, DeviceInfo.dpToPx(22), AppContext.getColor(R.color.res_base_theme_color))
    }
}

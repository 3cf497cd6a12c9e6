/*
 * Builds a join dialog from a JoinPddBean. A header names the owner, a content line highlights the
 * group size and the remaining time, and a row shows the avatars. Everything is filled in init at
 * construction, using views resolved lazily from rootView. setOnOkClickListener is chained
 * afterwards and dismisses the dialog before running the callback.
 */
package cn.jalrenia.userapp.coupon.pdd.details

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.widget.PddUserAvatarsView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.telreno.base.dialog.BaseDialog
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.util.AppContext
import com.telreno.base.util.DeviceInfo

class JoinPingDialog(context: Context, bean: JoinPddBean) :
    BaseDialog(context, R.layout.dialog_pdd_join_ping) {

    private val btnOk by lazy { rootView.findViewById<View>(R.id.btn_ok) as TextView }
    private val txtAdmin by lazy { rootView.findViewById<View>(R.id.txt_admin) as TextView }
    private val txtContent by lazy { rootView.findViewById<View>(R.id.txt_content) as TextView }
    private val layoutAvatar by lazy { rootView.findViewById<View>(R.id.layout_avatar) as PddUserAvatarsView }


    fun setOnOkClickListener(callback: () -> Unit): JoinPingDialog {
        btnOk.setOnClickListener {
            this.dismiss()
            callback()
        }
        return this
    }

    init {
        // Assigning text first replaces any layout text in txt_admin. txtContent below only
        // appends, so its layout text is kept.
        txtAdmin.text = "参与"
        txtAdmin.append(SpanUtils().append(bean.ownerName).setForegroundColor(AppContext.getColor(R.color.home_special_text_color)).create())
        txtAdmin.append("的拼豆豆单")
        txtContent.append("仅限")
        txtContent.append(
            SpanUtils().append("${bean.groupSize}个").setForegroundColor(AppContext.getColor(R.color.home_special_text_color)).create()
        )
        txtContent.append("名额，")
        txtContent.append(
            SpanUtils().append(ConvertUtils.millis2FitTimeSpan((bean.timeLeft * 1000), 4))
                .setForegroundColor(AppContext.getColor(R.color.home_special_text_color)).create()
        )
        txtContent.append("后结束")
        // The OK button gets the same rounded theme-colored background as the create dialog, with
        // a radius of 22dp.
        setRoundBackground(btnOk, DeviceInfo.dpToPx(22), AppContext.getColor(R.color.res_base_theme_color))
        // Passes the bean's user list together with groupSize, so the view receives the total
        // number of places as well as the joined users. Each avatar is sized at 42dp.
        layoutAvatar.setAvatars(bean.user, bean.groupSize, DeviceInfo.dpToPx(42), 8)
    }
}

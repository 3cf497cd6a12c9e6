/*
 * Creating this popup shows it immediately. It fills the screen width, dims the backdrop and
 * displays the HTML-rendered message in a white bottom section. Tapping the content or outside the
 * popup dismisses it. Because showAtLocation runs from init, focusView must already be attached to
 * a window when the popup is constructed.
 */
package cn.jalrenia.userapp.coupon.pdd.details

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import cn.jalrenia.userapp.R
import com.telreno.base.ext.setRoundBackgroundRadii
import com.telreno.base.util.DeviceInfo

class PddQuestionPopup(val activity: Activity, focusView: View, message: String) : PopupWindow() {

    private val rootView by lazy { LayoutInflater.from(activity).inflate(R.layout.pop_pdd_question, null) }
    private val bottomView by lazy { rootView.findViewById<View>(R.id.layout_bottom) }
    private val txtMessage by lazy { rootView.findViewById<TextView>(R.id.txt_message) }

    init {
        isClippingEnabled = false
        // Setting a background drawable lets outside touches dismiss the popup. The color is a
        // semi-transparent black, so the screen behind it appears dimmed.
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#99000000")))
        width = DeviceInfo.getScreenWidth()
        // focusView.y is the view's offset inside its parent, in pixels. The popup therefore spans
        // from the top down to that offset, and a view at y = 0 gives a popup with no height.
        height = (focusView.y.toInt())
        isFocusable = true
        isOutsideTouchable = true
        // A click on any part of the inflated root closes the popup, including a tap on the
        // message itself.
        rootView.setOnClickListener { dismiss() }
        txtMessage.text = Html.fromHtml(message)
        setRoundBackgroundRadii(bottomView, DeviceInfo.dpToPx(10), 0F, Color.WHITE)
        animationStyle = R.style.PddQuestionDialogStyle
        contentView = rootView
        // contentView is set on the line before, so the popup has content when it is shown here.
        // NO_GRAVITY with offsets 0, 0 pins it to the top-left of the window.
        showAtLocation(focusView, Gravity.NO_GRAVITY, 0, 0)
    }
}

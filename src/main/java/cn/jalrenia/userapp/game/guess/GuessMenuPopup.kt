/*
 * Shows a dropdown menu of three text entries anchored below a view. Each entry runs an optional
 * callback and then closes the popup. The constructor inflates the layout, sets a transparent
 * background, a fixed 178dp width, outside-touch and focus, and dims the host activity window to
 * half alpha. The dismiss listener resets that alpha, so every way of closing restores the window.
 */
package cn.jalrenia.userapp.game.guess

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import cn.jalrenia.userapp.R
import com.telreno.base.ext.findView
import com.telreno.base.util.DeviceInfo
import com.telreno.base.util.WindowUtil

/**
 * 活动竞猜界面--菜单弹窗
 */
class GuessMenuPopup(activity: Activity) : PopupWindow(activity) {

    /**
     * Inflated with a null parent, so layout attributes on the root of dialog_guess_menu are not
     * applied; the width is set in the init block instead.
     */
    private val rootView: View by lazy { LayoutInflater.from(activity).inflate(R.layout.dialog_guess_menu, null) }

    private val viewShare: TextView by lazy { rootView.findView<TextView>(R.id.txt_share) }
    private val viewRecord: TextView by lazy { rootView.findView<TextView>(R.id.txt_record) }
    private val viewInstructions: TextView by lazy { rootView.findView<TextView>(R.id.txt_instructions) }

    /**
     * Callers assign these before a tap; a null action is skipped and the popup still dismisses.
     */
    var shareAction: (() -> Unit)? = null
    var recordAction: (() -> Unit)? = null
    var instructionsAction: (() -> Unit)? = null


    init {
        val drawable = ColorDrawable(Color.TRANSPARENT)
        this.setBackgroundDrawable(drawable)
        this.contentView = rootView
        this.width = DeviceInfo.dpToPx(178)
        WindowUtil.setWindowAlpha(activity, 0.5F)
        this.setOnDismissListener {
            WindowUtil.setWindowAlpha(activity)
        }
        this.isOutsideTouchable = true
        this.isFocusable = true

        viewInstructions.setOnClickListener {
            instructionsAction?.invoke()
            dismiss()
        }
        viewRecord.setOnClickListener {
            recordAction?.invoke()
            dismiss()
        }
        viewShare.setOnClickListener {
            shareAction?.invoke()
            dismiss()
        }
    }

    fun showAt(view: View) {
        showAsDropDown(view)
    }


}

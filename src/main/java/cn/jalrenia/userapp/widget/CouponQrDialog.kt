/*
 * Shows a coupon code as a text label and as a QR bitmap inside the layout that BaseDialog
 * inflates. The views are looked up lazily from rootView, and init fills them once, so the dialog
 * is fully populated when construction ends.
 */
package cn.jalrenia.userapp.widget

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import cn.jalrenia.userapp.R
import com.telreno.base.dialog.BaseDialog
import com.telreno.base.ext.find
import com.telreno.base.ext.setRoundBackgroundRadii
import com.telreno.base.qr.QrCodeGenerator
import com.telreno.base.util.DeviceInfo

class CouponQrDialog(activity: Activity, content: String) : BaseDialog(activity, R.layout.dialog_coupon_qr) {

    /**
     * Lookups run on first use in init. The BaseDialog constructor runs first, so rootView is
     * already set.
     */
    private val qrImage by lazy { rootView.find<ImageView>(R.id.img_qr) }
    private val contentText by lazy { rootView.find<TextView>(R.id.txt_content) }
    private val tipText by lazy { rootView.find<TextView>(R.id.txt_tip) }

    init {
        tipText.setRoundBackgroundRadii(
            0f,
            cornerRadius.toFloat(),
            Color.parseColor("#F4F4F4")
        )
        // The fixed prefix is for display only; the unchanged content string is also what gets
        // encoded below.
        contentText.setText("优惠码:$content")
        // The size argument is 190dp converted to pixels by DeviceInfo. A bitmap decoded from a
        // drawable is passed along with it.
        val qrBitmap = QrCodeGenerator.createQrCode(
            content,
            DeviceInfo.dpToPx(190),
            BitmapFactory.decodeResource(activity.resources, R.drawable.qr_logo)
        )
        qrImage.setImageBitmap(qrBitmap)
    }
}

/*
 * Scans QR codes with the camera or decodes one from an image picked in the gallery, then sends
 * the decoded text to another screen. Camera permission is requested in onCreate. Once it is
 * granted, the ZXingView gets this activity as its delegate, so scans arrive in
 * onScanQRCodeSuccess. The preview is restarted in onStart and released in onStop and onDestroy.
 * The live scan and the album pick both end in handleResult, which opens a recommend screen, a web
 * view or a plain text screen and then closes the scanner.
 */
package com.telreno.base.qr

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.provider.MediaStore
import android.widget.Toast

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.telreno.analytics.PageName
import com.telreno.base.R
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.base.util.ToastUtil
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newQrRecommendIntent
import com.telreno.logger.navigation.newTextIntent
import com.telreno.logger.navigation.newWebViewIntent
import com.telreno.logger.navigation.startActivitySafely

import kotlinx.android.synthetic.main.base_act_qr.*

import java.util.Locale
import java.util.regex.Pattern

/**
 * 二维码扫描界面
 */
@PageName(pageName = "二维码扫描界面")
open class QrActivity : TitleBarActivity(), QRCodeView.Delegate {
    /**
     * Request code that ties the chooser started in onOperateClicked to the check in
     * onActivityResult; it only has to differ from other request codes used by this activity.
     */
    private val albumRequestCode = 18

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_act_qr)
        setTitleRes(R.string.base_qr_title)
        setOperateTextRes(R.string.res_base_album)
        // The camera is started only after permission is granted here; on denial only a toast is
        // shown and the preview stays idle.
        com.yanzhenjie.permission.AndPermission.with(this)
                .permission(Manifest.permission.CAMERA)
                .onGranted { findViewById<ZXingView>(R.id.zXingView).setDelegate(this@QrActivity)
                    findViewById<ZXingView>(R.id.zXingView).startCamera()
                    findViewById<ZXingView>(R.id.zXingView).showScanRect()
                    findViewById<ZXingView>(R.id.zXingView).startSpot()
                }
                .onDenied(PermissionDeniedHandler)
                .start()
        // The view's selected state is the on/off flag, so the icon's selected look and the
        // flashlight stay in step.
        img_flash.setOnClickListener {
            img_flash.isSelected = !img_flash.isSelected
            if (img_flash.isSelected) {
                zXingView.openFlashlight()
            } else {
                zXingView.closeFlashlight()
            }
        }
    }

    /**
     * Runs after onCreate and on every return to the foreground, restarting the preview that
     * onStop shut down.
     */
    override fun onStart() {
        super.onStart()
        findViewById<ZXingView>(R.id.zXingView).startCamera()
        findViewById<ZXingView>(R.id.zXingView).showScanRect()
        findViewById<ZXingView>(R.id.zXingView).startSpot()
    }

    /**
     * The camera is released before the superclass call so that it is free while this screen is
     * hidden.
     */
    override fun onStop() {
        findViewById<ZXingView>(R.id.zXingView).stopCamera()
        findViewById<ZXingView>(R.id.zXingView).hiddenScanRect()
        super.onStop()
    }

    override fun onDestroy() {
        findViewById<ZXingView>(R.id.zXingView).onDestroy()
        super.onDestroy()
    }

    /**
     * The title bar's operate text opens a chooser over any image-picking app; the chosen image
     * comes back in onActivityResult under albumRequestCode.
     */
    override fun onOperateClicked() {
        val innerIntent = Intent()
        innerIntent.action = Intent.ACTION_PICK
        innerIntent.type = "image/*"
        val wrapperIntent = Intent.createChooser(innerIntent, getString(R.string.base_qr_album_title))
        startActivityForResult(wrapperIntent, albumRequestCode)
    }

    /**
     * A null result is passed on as an empty string, which matches no address prefix in
     * handleResult and ends on the text screen with empty content.
     */
    override fun onScanQRCodeSuccess(result: String?) {
        vibrate()
        handleResult(result ?: "")
    }

    /**
     * A stateless object reused for every denial; it holds no reference to the activity.
     */
    private object PermissionDeniedHandler : com.yanzhenjie.permission.Action {
        override fun onAction(permissions: MutableList<String>?) {
            ToastUtil.showToast(R.string.base_qr_tip_open_camera)
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastUtil.showToast(R.string.base_qr_tip_open_camera)
    }

    private fun vibrate() {
        (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(200)
    }

    /**
     * Cancelled picks return early, and only results for albumRequestCode are handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == albumRequestCode) {
            // Resolves the picked content URI to a file path through the DATA column, because the
            // decoder takes a path.
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            try {
                var picPath: String? = null
                // The cursor is closed in finally even if the column lookup throws; if the query
                // returns null or no row, picPath stays null.
                contentResolver.query(data?.data, projection, null, null, null)?.run {
                    try {
                        if (this.moveToFirst()) {
                            val columnIndex = this.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                            picPath = this.getString(columnIndex)
                        }
                    } finally {
                        this.close()
                    }
                }
                // A null decode result means no QR code was found and shows the parse-error toast;
                // an exception from the query or the decode shows the same toast.
                cn.bingoogolapple.qrcode.zxing.QRCodeDecoder.syncDecodeQRCode(picPath).apply {
                    if (this == null) {
                        Toast.makeText(this@QrActivity, getString(R.string.base_qr_pic_parse_error), Toast.LENGTH_SHORT)
                                .show()
                    } else {
                        handleResult(this)
                    }
                }
            } catch (e: Exception) {
                ToastUtil.showToast(R.string.base_qr_pic_parse_error)
            }
        }
    }

    /**
     * Open so that subclasses can route results differently. The checks run in order: the
     * recommend address first (ignoring case), then host rewriting and the extra query parameters,
     * and finally the scheme decides between the web view and the text screen.
     */
    open fun handleResult(result: String) {
        if (result.startsWith("https://m.sample-shop.example/recommend", true) ||
                result.startsWith("http://m.sample-shop.example/recommend", true)) {
            // Any failure in parsing or starting is swallowed, and the return still stops all
            // further routing.
            try {
                val uri = Uri.parse(result)
                val code = uri.getQueryParameter("recommend_code")
                startActivitySafely(ActivityRoutes.newQrRecommendIntent(code))
            } catch (e: Exception) {
            }
            return
        }
        var qrcode = if (result.startsWith("m.sample-shop.example")) {
            "http://$result"
        } else {
            result
        }
        if (qrcode.indexOf("https://dev-web.sample-staging.example") != -1) {
            qrcode = qrcode.replace("https://dev-web.sample-staging.example", "http://dev-m.sample-shop.example")
        }
        if (qrcode.indexOf("https://m.sample-shop.example") != -1) {
            qrcode = qrcode.replace("https://m.sample-shop.example", "http://dev-m.sample-shop.example")
        }
        if (qrcode.indexOf("m.sample-shop.example") != -1
                || qrcode.indexOf("dev-web.sample-staging.example") != -1
        ) {
            // Adds device and language, using & when a query is already present. For example,
            // ".../page?a=1" with an English locale becomes ".../page?a=1&device=android&lang=en".
            qrcode += (if (qrcode.contains("?")) "&" else "?") + "device=android&lang=" + Locale.getDefault().language
        }
        val pattern = Pattern.compile("(^http://)|(^https://)")
        if (pattern.matcher(qrcode).find()) {
            startActivitySafely(ActivityRoutes.newWebViewIntent(url = qrcode))

            finish()

        } else {
            val title = getString(R.string.base_qr_scan_result)
            startActivitySafely(ActivityRoutes.newTextIntent(title, qrcode))
            finish()
        }
    }
}

/*
 * Renders a string as a square black-and-white QR bitmap of the given width and stamps a logo over
 * its centre. createQrCode asks ZXing for a bit matrix with UTF-8, the highest error correction
 * and no quiet zone. It turns each set module into an opaque black pixel and every other one into
 * opaque white, then hands the bitmap to overlayLogo. The high error correction keeps the code
 * readable even though the logo covers its middle.
 */
package com.telreno.base.qr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

import com.google.zxing.common.BitMatrix
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QrCodeGenerator {
    fun createQrCode(content: String, width: Int, logo: Bitmap): Bitmap {
        val hints = HashMap<EncodeHintType, Any>()
        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        hints[EncodeHintType.MARGIN] = 0
        val bitMatrix: BitMatrix = com.google.zxing.qrcode.QRCodeWriter().encode(content, com.google.zxing.BarcodeFormat.QR_CODE, width, width, hints)
        // The pixel array is row-major with index y * width + x, so at width 300 the point x=2,
        // y=1 is index 302.
        val pixels = IntArray(width * width)
        for (y in 0 until width) {
            for (x in 0 until width) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * width + x] = 0xFF000000L.toInt()
                } else {
                    pixels[y * width + x] = 0xFFFFFFFFL.toInt()
                }
            }
        }

        val target = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
        target.apply {
            setPixels(pixels, 0, width, 0, 0, width, width)
        }
        return overlayLogo(target, logo)
    }

    /**
     * 给二维码添加图标
     */
    private fun overlayLogo(qrCode: Bitmap, logo: Bitmap): Bitmap {
        val qrCodeWidth = qrCode.width
        val qrCodeHeight = qrCode.height
        val logoWidth = logo.width
        val logoHeight = logo.height
        // 放大/缩小
        val ratio = qrCodeWidth * 1.0f / 5 / logoWidth
        return Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888).apply {
            try {
                val canvas = Canvas(this)
                canvas.drawBitmap(qrCode, 0f, 0f, Paint())

                // center
                canvas.apply {
                    // Scaling about the centre keeps a logo drawn at the centred offset still
                    // centred after scaling. The same ratio is used on both axes, so the logo's
                    // aspect is kept.
                    scale(ratio, ratio, qrCodeWidth / 2f, qrCodeHeight / 2f)
                    drawBitmap(logo, (qrCodeWidth - logoWidth) / 2f, (qrCodeHeight - logoHeight) / 2f, Paint())
                    save(Canvas.ALL_SAVE_FLAG)
                    restore()
                }
            } catch (ignored: Exception) {
            }
        }
    }
}

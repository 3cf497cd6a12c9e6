package com.telreno.base.qr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

import com.b.b.b.b_2
import com.b.b.f_2
import com.b.b.g.a.f

object QrCodeGenerator {
    fun createQrCode(content: String, width: Int, logo: Bitmap): Bitmap {
        val hints = HashMap<f_2, Any>()
        hints[f_2.CHARACTER_SET] = "utf-8"
        hints[f_2.ERROR_CORRECTION] = f.H
        hints[f_2.MARGIN] = 0
        val bitMatrix: b_2 = com.b.b.g.b_2().a(content, com.b.b.a_2.QR_CODE, width, width, hints)
        val pixels = IntArray(width * width)
        for (y in 0 until width) {
            for (x in 0 until width) {
                if (bitMatrix.a(x, y)) {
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

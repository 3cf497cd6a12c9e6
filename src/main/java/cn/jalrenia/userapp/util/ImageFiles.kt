/*
 * Writes a bitmap as a PNG in externalCacheDir, or in cacheDir when that is null. The file is
 * named by the current time in milliseconds. AppContext must already be set. Quality 100 is
 * passed, which PNG ignores as a lossless format. Any exception while writing gives null.
 */
package cn.jalrenia.userapp.util

import android.graphics.Bitmap
import com.telreno.base.util.AppContext
import java.io.File
import java.io.FileOutputStream

/**
 * 图片文件工具
 */
object ImageFiles {

    /**
     * 把图片存成 PNG 放到应用缓存目录, 失败或图片为空时返回 null
     */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?): File? {
        if (bitmap == null) {
            return null
        }
        val context = AppContext.getAppContext()
        val file = File(context.externalCacheDir ?: context.cacheDir, "img_${System.currentTimeMillis()}.png")
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

/*
 * Loads a typeface from the app assets for one of five weights and applies it to any number of
 * text views. fileNameFor maps the weight to a file name, and applyFont builds the asset path
 * under font/ from that name.
 */
package com.telreno.base

import android.graphics.Typeface
import android.widget.TextView
import com.telreno.base.util.AppContext

/**
 * 字体管理
 */
object FontManager {

	@JvmStatic
	fun applyFont(fontType: FontType, vararg views: TextView?) {
		try {
			val path = "font/" + fileNameFor(fontType)
			// A new Typeface is created on every call; if the asset cannot be loaded, the
			// exception is printed and no view changes.
			val typeface = Typeface.createFromAsset(AppContext.instance.appContext.assets, path)
			for (view in views) {
				// Null entries in the vararg are skipped.
				view?.typeface = typeface
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * 字体类型
	 */
	enum class FontType {

		/** 特粗  */
		BLACK,

		/** 粗体  */
		BOLD,

		/** 细体  */
		LIGHT,

		/** 中等  */
		MEDIUM,

		/** 普通  */
		REGULAR

	}

	/**
	 * 获取字体资源文件名
	 *
	 * @param fontType 字体类型
	 * @return 字体文件名
	 */
	private fun fileNameFor(fontType: FontType): String {
		return when (fontType) {
			FontManager.FontType.LIGHT -> "Rubik-Light.ttf"
			FontManager.FontType.REGULAR -> "Rubik-Regular.ttf"
			FontManager.FontType.MEDIUM -> "Rubik-Medium.ttf"
			FontManager.FontType.BOLD -> "Rubik-Bold.ttf"
			FontManager.FontType.BLACK -> "Rubik-Black.ttf"
		}
	}

}

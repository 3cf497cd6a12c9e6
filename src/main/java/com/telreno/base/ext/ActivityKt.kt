/*
 * Activity helpers that make the status bar see-through, read an asset file as text and turn its
 * JSON array into typed objects. Plain-function forms take the activity first.
 */
package com.telreno.base.ext

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.blankj.utilcode.util.ResourceUtils
import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * 将状态栏设置为透明。
 */
fun Activity.setStatusBarTransparent() {
	// On API 21 and up, content is laid out under the status bar and the bar is painted
	// transparent; on API 19 and 20 only the translucent flag is set.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		//  清除透明状态栏的flag
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
		// 布局延伸到状态栏下方
		val decorView = window.decorView
		val systemUiVisibility =
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		decorView.systemUiVisibility = systemUiVisibility
		//  需要添加绘制系统栏背景的FLAG，不然设置的状态栏颜色不生效
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
		// 设置状态栏的颜色
		window.statusBarColor = Color.TRANSPARENT
	} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		// 旧版本使用半透明状态栏
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
	}
}

/**
 * 根据文件名读取字符串内容
 */
fun Activity.readFileString(fileName: String): String {
	return ResourceUtils.readAssets2String(fileName)
}

/**
 * 将json数组文件解析为对象列表, 解析失败时返回null
 */
fun <T> Activity.parseJsonList(fileName: String, classType: Class<T>): List<T>? {
	try {
		val jsonStr = readFileString(fileName)
		// asJsonArray throws if the top level is not an array, and the catch then returns null.
		val jsonArray = JsonParser().parse(jsonStr).asJsonArray
		val list = ArrayList<T>()
		for (element in jsonArray) {
			// Each element is converted on its own; one bad element makes the whole result null,
			// not a partial list.
			list.add(Gson().fromJson(element.toString(), classType))
		}
		return list
	} catch (e: Exception) {
		e.printStackTrace()
		return null
	}
}

/**
 * The extension compiles to a static method with the same JVM signature, so a separate JVM name is
 * needed.
 */
@JvmName("setStatusBarTransparentOf")
fun setStatusBarTransparent(activity: Activity) = activity.setStatusBarTransparent()

@JvmName("parseJsonListOf")
fun <T> parseJsonList(activity: Activity, fileName: String, classType: Class<T>): List<T>? =
	activity.parseJsonList(fileName, classType)

/*
 * Keeps the boot image string in the "app" preferences file, read or written directly on each
 * property access.
 */
package com.telreno.base.prefs

import com.blankj.utilcode.util.SPUtils

/**
 * 启动缓存.
 */
object BootCache {

	val sp: SPUtils by lazy {
		SPUtils.getInstance("app")
	}

	/**
	 * 启动图
	 */
	var bootImage: String?
		get() = sp.getString("boot_image")
		set(value) {
			sp.put("boot_image", value)
		}

}

/*
 * Stores user fields as strings in the "user" preferences file; each property reads or writes one
 * key on access.
 */
package com.telreno.base.prefs

import com.blankj.utilcode.util.SPUtils

/**
 * 用户缓存.
 */
object UserCache {

	val sp: SPUtils by lazy {
		SPUtils.getInstance("user")
	}

	/**
	 * aes秘钥
	 */
	var aesToken: String?
		get() = sp.getString("aes_token")
		set(value) {
			sp.put("aes_token", value)
		}

	/**
	 * 用户名称
	 */
	var nick: String?
		get() = sp.getString("nick")
		set(value) {
			sp.put("nick", value)
		}

	/**
	 * 用户头像
	 */
	var avatar: String?
		get() = sp.getString("avatar")
		set(value) {
			sp.put("avatar", value)
		}

	/**
	 * 清楚用户信息
	 */
	fun clearUser(){
		// Clears every key in the file, including aes_token, not just nick and avatar.
		sp.clear()
	}

}

/*
 * Hashes the UTF-8 bytes into a 32-character lowercase hex string, and %02x keeps the leading
 * zeros.
 */
package com.telreno.base.util

import java.security.MessageDigest

/**
 * 密码与请求 token 的单向加密: MD5 小写十六进制串.
 */
object PasswordEncryptor {

	val instance get() = this

	fun encryptPassword(text: String) =
		MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

}

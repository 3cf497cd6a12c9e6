/*
 * Null helpers: orDefault swaps null or empty for a default, and orEmpty swaps only null for "".
 */
package com.telreno.base.ext

import android.text.TextUtils

/**
 * 字符串非空检查.
 */
fun String?.orDefault(nullString: String): String {
	return if (TextUtils.isEmpty(this)) nullString else this!!
}

/**
 * 字符串非空转换.
 */
fun String?.orEmpty(): String {
	return this ?: ""
}

/*
 * Formats a float with a fixed number of decimals: 3.14159f with 2 gives "3.14". Negative digits
 * fall back to toString.
 */
package com.telreno.base.ext

/**
 * 保留小数.
 */
fun Float.formatDecimal(digits: Int): String {
	if (digits < 0) return this.toString()
	val format = "%.${digits}f"
	return String.format(format, this)
}

@JvmName("formatDecimalOf")
fun formatDecimal(value: Float, digits: Int): String = value.formatDecimal(digits)

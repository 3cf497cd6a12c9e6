/*
 * Formats an RGB int as six lowercase hex digits and drops the alpha: 0xFF3366CC gives "3366cc".
 */
package com.telreno.base.ext

/**
 * 转换成16进制颜色
 */
fun Int.toHexByte() : String{
    return Integer.toHexString(this).run {
        // 5 becomes "05"; anything longer than two digits, such as 256, yields "00".
        when(length){
            1 -> "0$this"
            2 -> this
            else -> "00"
        }
    }
}

/**
 * 转换成16进制颜色
 */
fun Int.colorToHex(withHashTag: Boolean = false): String {
    val r = (this and 0xff0000) shr 16
    val g = (this and 0xff00) shr 8
    val b = this and 0xff
    val hex = r.toHexByte() + g.toHexByte() + b.toHexByte()
    return if (withHashTag) "#$hex" else hex
}

/*
 * Turns a distance in metres into text with two decimals and a Km or M suffix.
 */
package cn.jalrenia.userapp.util

import com.telreno.base.ext.formatDecimal

object DistanceFormatter {

    /**
     * 显示距离
     */
    fun formatDistance(distance: Float?): String {

        // Null gives an empty string.
        distance ?: return ""

        //单位转换
        return when {
            // For example, 1500 becomes formatDecimal(1.5, 2) plus "Km".
            distance >= 1000 -> {
                formatDecimal(
                    (distance / 1000),
                    2
                ) + "Km"
            }
            // NaN fails both comparisons and falls through to the empty string.
            distance < 1000 -> {
                formatDecimal(
                    distance,
                    2
                ) + "M"
            }
            else -> ""
        }

    }
}

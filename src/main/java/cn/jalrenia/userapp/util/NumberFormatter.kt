package cn.jalrenia.userapp.util

import java.text.DecimalFormat

object NumberFormatter {

    /**
     * @param separator 替换默认 "," 的分组分隔符
     * @param groupSize 每组的位数（"#," 之后追加的 "#" 个数）
     */
    fun formatNumber(
        number: Number?, separator: String, groupSize: Int
    ): String {

        number ?: return ""

        // For example, groupSize 3 and separator " " give the pattern "#,###", and 1234567 becomes
        // "1 234 567". The pattern has no fraction digits, so fractions are rounded away.
        var decimalFormatPattern = "#,"
        for (i in 0 until groupSize) {
            decimalFormatPattern += "#"
        }
        val df = DecimalFormat(
            decimalFormatPattern
        )
        return df.format(
            number
        ).replace(",", separator)
    }
}

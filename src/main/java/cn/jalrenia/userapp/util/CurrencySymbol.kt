/*
 * Holds the yuan sign as a static constant for Java callers.
 */
package cn.jalrenia.userapp.util

/**
 * 货币符号
 * 人民币
 */
object CurrencySymbol {
    @JvmStatic
    val currencySymbol = "￥"
}

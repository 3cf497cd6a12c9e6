/*
 * Mutable item holder, and @Keep keeps shrinkers from renaming it.
 */
package cn.jalrenia.userapp.coupon.pdd.details

import android.support.annotation.Keep

/**
 * 拼豆豆套餐内容中的一项
 */
@Keep
class PddGoodBean {
    var name: String = ""
    var number: Int = 0
    var price: String = ""
}

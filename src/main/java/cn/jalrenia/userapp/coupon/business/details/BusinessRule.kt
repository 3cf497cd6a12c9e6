/*
 * Holds one rule's title and content, both empty by default.
 */
package cn.jalrenia.userapp.coupon.business.details

import android.support.annotation.Keep

@Keep
class BusinessRule {
    var title: String = ""
    var content: String = ""
}

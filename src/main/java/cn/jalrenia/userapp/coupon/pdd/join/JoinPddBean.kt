/*
 * Holds one joined group-buy record as plain mutable fields. Each field starts at zero, an empty
 * string or null, so a field that is never filled keeps that default. The members, tips, shops and
 * rewards lists stay null until they are assigned. @Keep marks the class so that code shrinking
 * leaves it in place.
 */
package cn.jalrenia.userapp.coupon.pdd.join

import android.support.annotation.Keep

import cn.jalrenia.userapp.coupon.pdd.PddUserBean
import cn.jalrenia.userapp.coupon.pdd.details.PddWarmBean
import cn.jalrenia.userapp.data.ShareBean

@Keep
class JoinPddBean {
    var id: Int = 0
    var shopName: String = ""
    var groupName: String = ""
    var image: String = ""
    var nowPrice: String = ""
    var expriedAt: String = ""
    var groupOnId: Int = 0
    var groupSize: Int = 0
    var nowSize: Int = 0
    var needNum: Int = 0
    /**
     * These two prices are Floats starting at 0f, unlike nowPrice and price, which are strings.
     */
    var grouponPrice: Float = 0.toFloat()
    var discountedPrice: Float = 0.toFloat()
    var price: String = ""
    var openTime: String = ""
    var closeTime: String = ""
    var timeLeft: Long = 0
    var groupStatus: Int = 0
    var isOwner: Int = 0
    var startAt: String = ""
    var endAt: String = ""
    var useCode: String? = null
    var user: List<PddUserBean>? = null
    var tips: List<PddWarmBean>? = null
    var shop: List<JoinPddShopBean>? = null
    var reward: List<JoinPddRewardBean>? = null
    var share: ShareBean? = null
    var createdAt: String = ""
    var paidAt: String = ""
    var ruleUrl: String? = null
}

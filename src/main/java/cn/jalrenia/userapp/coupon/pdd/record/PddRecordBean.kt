/*
 * Holds one record as mutable properties with non-null defaults, except useCode and share, which
 * may be absent.
 */
package cn.jalrenia.userapp.coupon.pdd.record

import android.support.annotation.Keep
import cn.jalrenia.userapp.data.ShareBean

/**
 * Keeps the class and its members through code shrinking, so property names stay as declared.
 */
@Keep
class PddRecordBean {
        var id: Int = 0
        var shopName: String = ""
        var groupName: String = ""
        var image: String = ""
        var startAt: String = ""
        var endAt: String = ""
        var nowPrice: String = ""
        var groupStatus: Int = 0
        var groupSize: Int = 0
        var nowSize: Int = 0
        var needNum: Int = 0
        var isOwner: Int = 0
        var timeLeft: Long = 0
        var useCode: String? = null
        var expriedAt: String = ""
        var useStatus: Int = 0
        var share: ShareBean? = null
}

package cn.jalrenia.userapp.coupon.pdd

import android.support.annotation.Keep

//pdd用户
@Keep
class PddUserBean(var image:String="") {

    /**
     * An empty image, the default, makes PddAdapter hide the matching avatar.
     */
    var seq: String = ""
    // 是否是团主 1 是  0 不是
    var isOwner: Int = 0
}

/*
 * One open group: id, image, nickname, user id, the number still needed (as a string) and the
 * seconds left.
 */
package cn.jalrenia.userapp.coupon.pdd.details

import android.support.annotation.Keep

@Keep
class PddingBean {

    var id: Int = 0
    var image: String = ""
    var nickname: String = ""
    var user_id: Int = 0
    var needNum: String = ""
    var timeLeft: Long = 0
}

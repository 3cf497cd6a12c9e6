/*
 * Mutable message record; targetId is the only nullable field and stays null until set.
 */
package cn.jalrenia.userapp.my.message

import android.support.annotation.Keep

@Keep
class MessageBean {
    var id = 0
    var title = ""
    var description = ""
    var type = ""
    var createdAt = ""
    var isRread = 0
    var titleTime = ""
    var targetId: Int? = null
}

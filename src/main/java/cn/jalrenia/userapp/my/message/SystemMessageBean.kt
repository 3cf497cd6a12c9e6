/*
 * One titled group of system messages and the messages in it.
 */
package cn.jalrenia.userapp.my.message

import android.support.annotation.Keep

@Keep
class SystemMessageBean {
    var title: String = ""

    var data: List<MessageBean>? = null
}

package cn.jalrenia.userapp.my.message

import android.support.annotation.Keep

@Keep
class MyMessageBean {
    var system: Int = 0
    var user: List<MessageBean>? = null
}

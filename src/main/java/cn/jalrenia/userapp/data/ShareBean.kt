/*
 * Mutable share holder, and every field stays null until set.
 */
package cn.jalrenia.userapp.data

import android.support.annotation.Keep

/**
 * 分享内容: 标题, 描述及链接
 */
@Keep
class ShareBean {
    var title: String? = null
    var description: String? = null
    var url: String? = null
}

package cn.jalrenia.userapp.util

import android.support.v4.app.h

/**
 * 保存名称及其对应的 [h] 实例
 */
class PairHolder(
    val name: String? = null,
    val fragment: h? = null
)

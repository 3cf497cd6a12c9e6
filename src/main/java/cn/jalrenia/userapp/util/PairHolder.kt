package cn.jalrenia.userapp.util

import android.support.v4.app.Fragment

/**
 * 保存名称及其对应的 [Fragment] 实例
 */
class PairHolder<out N, out F : Fragment>(
    val name: N,
    val fragment: F
)

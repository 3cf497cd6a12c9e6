/*
 * Maps a nullable list, in order, into a new ArrayList; a null list gives an empty list.
 */
package com.telreno.base.ext

/**
 * 转换列表, 列表为null时返回空列表.
 */
inline fun <T, E> map(list: List<T>?, callback: (T) -> E): List<E> {
    val result = arrayListOf<E>()
    if (list != null) {
        for (item in list) {
            result.add(callback(item))
        }
    }
    return result
}

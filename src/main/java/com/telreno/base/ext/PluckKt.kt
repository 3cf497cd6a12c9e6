/*
 * Collects one string property from each element into a new list, in order.
 */
package com.telreno.base.ext

/**
 * 从对象列表中提取指定字符串属性列表.
 */
inline fun <T> List<T>.pluck(property: (T) -> String): List<String> {
	return mapTo(ArrayList<String>(), property)
}

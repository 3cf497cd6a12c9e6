/*
 * Holds a response's success flag, code, message and typed data.
 */
package com.telreno.http

/**
 * 网络相应数据的封装对象
 */
data class HttpResult<T>(var success: Boolean = true) {
    var code: Int = 0

    var message: String = ""

    var data: T? = null

    val isSuccess: Boolean get() = success

}

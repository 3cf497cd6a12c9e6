/*
 * Collects request parameters in a lazily created map; addParam chains calls and replaces the
 * value of a duplicate key.
 */
package com.telreno.http

/**
 * 请求中的参数对
 */
class RequestParams {

    val params : HashMap<String,Any?> by lazy { HashMap() }

    fun addParam(key: String, value: Any?): RequestParams {
        params.put(key, value)
        return this
    }

}

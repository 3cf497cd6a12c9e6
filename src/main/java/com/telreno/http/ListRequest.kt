/*
 * Requests a list; the callback receives each element of the JSON data array parsed into
 * classType.
 */
package com.telreno.http

/**
 * 集合请求
 */
class ListRequest<T>(private val url: String, private val method: HttpMethod, private val params: RequestParams? = null,private val classType: Class<T>):BaseListRequest<T>(){
    fun load(callback: (result: HttpResult<List<T>>) -> Unit) {
        HttpManager.request(method, url, params, callback.parseListCallback(classType))
    }
}

/*
 * Requests one object; the callback receives the JSON data field parsed into classType, or as raw
 * text when classType is String.
 */
package com.telreno.http

/**
 * 对象请求
 */
class ObjectRequest<T>(private val url : String ,private val method: HttpMethod,private val params: RequestParams? = null,private val classType: Class<T>):BaseRequest<T>(){

    override fun load(callback : (result: HttpResult<T>) -> Unit){
        HttpManager.request(method, url, params, callback.parseObjectCallback(classType))
    }

}

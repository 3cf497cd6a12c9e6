/*
 * Requests text; the callback receives the response's data field as a raw string, and success
 * means the JSON code was 200.
 */
package com.telreno.http

class StringRequest(private val url: String, private val method: HttpMethod, private val params: RequestParams?):BaseRequest<String>(){
    override fun load(callback: (result: HttpResult<String>) -> Unit) {
        HttpManager.request(method, url, params, callback.parseStringCallback())
    }

}

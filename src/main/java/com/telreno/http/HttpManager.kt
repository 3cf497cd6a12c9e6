/*
 * Sends HTTP requests through one shared OkHttpClient and hands the outcome to a ResponseCallback
 * on the main thread. request picks a builder by HttpMethod: GET puts the parameters in the query
 * string, while POST, PUT and DELETE send them as a JSON body. Every builder ends in enqueue,
 * which runs the call asynchronously. On a transport failure enqueue reports an ErrorType with a
 * localized message; when a response arrives it passes the body text to handleResponse for
 * parsing.
 */
package com.telreno.http

import com.net.interceptor.LocationInterceptor
import com.google.gson.GsonBuilder
import com.telreno.b.callback.ResponseCallback
import com.telreno.base.ext.orEmpty
import com.telreno.base.util.AppTool
import com.telreno.base.util.BackgroundTask
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.net.ConnectException
import java.net.URLEncoder
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/**
 * 网络基础请求工具类
 */
object HttpManager{
    /**
     * Built on first use and then shared by every request: connect timeout 10 s, write 40 s, read
     * 20 s, with LocationInterceptor added to each call.
     */
    private val httpClient by lazy {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(10, TimeUnit.SECONDS)
        builder.writeTimeout(40, TimeUnit.SECONDS)
        builder.readTimeout(20, TimeUnit.SECONDS)
        builder.addInterceptor(LocationInterceptor())
        builder.build()
    }

    /**
     *拼接请求路径和参数
     */
    private fun buildUrl(url: String, params: RequestParams?): String {
        // Appends ? and one key=value& pair per parameter, then drops the last character. Url a
        // with {x=1} becomes a?x=1& and then a?x=1; with null or empty params, a? goes back to a.
        val urlStringBuilder = StringBuffer(url)
        urlStringBuilder.append("?")
        params?.params?.forEach {
            // Only values are URL-encoded, after toString; keys go in as given, and HashMap
            // iteration decides the order of the pairs.
            urlStringBuilder.append(it.key).append("=").append(URLEncoder.encode(it.value.toString(), "UTF-8")).append("&")
        }
        urlStringBuilder.deleteCharAt(urlStringBuilder.lastIndex)
        return urlStringBuilder.toString()
    }

    /**
     * 构造请求Body
     */
    private fun buildRequestBody(params: RequestParams?): RequestBody {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), toJsonString(params))
    }

    /**
     * 将RequestParams对象转化成json字符串
     */
    private fun toJsonString(params: RequestParams?): String {
        // serializeNulls keeps null-valued parameters as JSON null instead of dropping them; when
        // params is null, Gson is skipped and orEmpty supplies the result.
        return params?.let { GsonBuilder().serializeNulls().create().toJson(it.params) }.orEmpty()
    }

    @JvmStatic
    fun request(method: HttpMethod, url: String, params: RequestParams?, callback: ResponseCallback<*>) {
        when (method) {
            HttpMethod.GET -> get(url, params, callback)
            HttpMethod.POST -> post(url, params, callback)
            HttpMethod.PUT -> put(url, params, callback)
            HttpMethod.DELETE -> delete(url, params, callback)
        }
    }

    @JvmStatic
    fun get(url: String, params: RequestParams?, callback: ResponseCallback<*>) {
        val httpRequest = Request.Builder().url(buildUrl(url, params)).get().build()
        enqueue(httpRequest, params, callback)
    }

    @JvmStatic
    fun delete(url: String, params: RequestParams?, callback: ResponseCallback<*>) {
        val body = buildRequestBody(params)
        // DELETE carries the same JSON body as POST and PUT and leaves the url without a query
        // string.
        val httpRequest = Request.Builder().url(url).delete(body).build()
        enqueue(httpRequest, params, callback)
    }

    @JvmStatic
    fun put(url: String, params: RequestParams?, callback: ResponseCallback<*>) {
        val body = buildRequestBody(params)
        val httpRequest = Request.Builder().url(url).put(body).build()
        enqueue(httpRequest, params, callback)
    }

    @JvmStatic
    fun post(url: String, params: RequestParams?, callback: ResponseCallback<*>) {
        val body = buildRequestBody(params)
        val httpRequest = Request.Builder().url(url).post(body).build()
        enqueue(httpRequest, params, callback)
    }

    private fun enqueue(httpRequest: Request, params: RequestParams?, callback: ResponseCallback<*>?): Call {
        val call = httpClient.newCall(httpRequest)
        // OkHttp calls these methods on its own worker thread, so each result is reposted to the
        // main thread before the callback sees it.
        call.enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                HttpLogger.log("http响应失败>>${call.request().url()}，callback::$callback>>${e.message}")
                BackgroundTask.instance.runOnMainThread {
                    // A timeout maps to TIME_OUT; an unknown host, a refused connection and any
                    // other IOException map to CONNECT_FAIL, each with its own message.
                    when (e) {
                        is SocketTimeoutException -> callback?.onResult(ErrorType.TIME_OUT, AppTool.getContext().getString(R.string.net_tip_timeout_error))
                        is UnknownHostException -> callback?.onResult(ErrorType.CONNECT_FAIL, AppTool.getContext().getString(R.string.net_tip_unknown_host))
                        is ConnectException -> callback?.onResult(ErrorType.CONNECT_FAIL, AppTool.getContext().getString(R.string.net_tip_connect_error))
                        else -> callback?.onResult(ErrorType.CONNECT_FAIL, AppTool.getContext().getString(R.string.net_tip_unknown_error))
                    }
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read here on the worker thread. Responses with any HTTP status take
                // this path, so success is judged later from the JSON code. A missing body becomes
                // an empty string.
                val body = response.body()?.string()
                HttpLogger.log("http响应成功>>${call.request().url()}>>$body")
                BackgroundTask.instance.runOnMainThread { callback?.handleResponse(body ?: "") }
            }

        })
        // This is logged after the call is queued, so it may appear after the response logs.
        HttpLogger.log("http发送>>$httpRequest>>参数${toJsonString(params)}")
        return call
    }
}

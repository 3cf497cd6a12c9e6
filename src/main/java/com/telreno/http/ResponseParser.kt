/*
 * Adapts a plain result callback into a ResponseCallback that turns a JSON envelope into an
 * HttpResult. Each adapter has two entry points. onResult reports a transport failure as an
 * unsuccessful result that carries only the message. handleResponse parses the body's code,
 * message and data fields. The three variants differ only in what data becomes: a string, a single
 * classType object, or a list of classType objects. Each calls back once per response, from the
 * early return or the finally block, and turns any parse exception into a failure with a generic
 * parse-error message.
 */
package com.telreno.http

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.telreno.b.callback.ResponseCallback
import com.telreno.base.util.AppTool
import org.json.JSONObject

/**
 * 响应处理解析
 */
val gson by lazy { Gson() }

fun ((result: HttpResult<String>) -> Unit).parseStringCallback(): ResponseCallback<String> {
    return object : ResponseCallback<String>() {
        override fun onResult(type: ErrorType, s: String?) {
            // The ErrorType is dropped; code stays 0 and data stays null.
            this@parseStringCallback(HttpResult<String>(false).apply { message = s.orEmpty() })
        }

        override fun handleResponse(response: String) {
            super.handleResponse(response)
            val result = HttpResult<String>()
            // An empty body gives the default result: success true, code 0, empty message and null
            // data.
            if (TextUtils.isEmpty(response)) {
                this@parseStringCallback(result)
                return
            }
            try {
                val json = JSONObject(response)
                result.code = json.optInt(ResponseKeys.CODE)
                // Success depends only on the JSON code being 200, not on the HTTP status; when
                // the field is missing, optInt gives 0, so the result fails.
                result.success = result.code == 200
                result.message = json.optString(ResponseKeys.MESSAGE)
                // optString returns a nested object or array as its JSON text, and an empty string
                // when the field is missing.
                result.data = json.optString(ResponseKeys.DATA)
            } catch (e: Exception) {
                e.printStackTrace()
                HttpLogger.log("数据解析错误:${e}.message")
                result.success = false
                result.message = AppTool.getContext().getString(R.string.net_tip_parse_error)
            } finally {
                // Runs on both the parsed and the failed path, so the caller gets one result
                // either way.
                this@parseStringCallback(result)
            }
        }
    }
}

fun <T> ((result: HttpResult<T>) -> Unit).parseObjectCallback(classType: Class<T>): ResponseCallback<T> {
    return object : ResponseCallback<T>() {
        override fun onResult(type: ErrorType, s: String?) {
            this@parseObjectCallback(HttpResult<T>(false).apply { message = s.orEmpty() })
        }

        override fun handleResponse(response: String) {
            super.handleResponse(response)
            val result = HttpResult<T>()
            if (TextUtils.isEmpty(response)) {
                this@parseObjectCallback(result)
                return
            }
            try {
                val json = JSONObject(response)
                result.code = json.optInt(ResponseKeys.CODE)
                result.success = result.code == 200
                result.message = json.optString(ResponseKeys.MESSAGE)
                // Data is parsed only when the code is 200; any other code leaves data null.
                if (result.success) {
                    val dataJson = json.optString(ResponseKeys.DATA)
                    // A String target receives the raw data text without going through Gson.
                    if (classType == String::class.java) {
                        result.data = dataJson as T
                    } else {
                        result.data = gson.fromJson(dataJson, classType)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                HttpLogger.log("数据解析错误:${e}.message")
                result.success = false
                result.message = AppTool.getContext().getString(R.string.net_tip_parse_error)
            } finally {
                this@parseObjectCallback(result)
            }
        }
    }
}

fun <T> ((result: HttpResult<List<T>>) -> Unit).parseListCallback(classType: Class<T>): ResponseCallback<T> {
    return object : ResponseCallback<T>() {
        override fun onResult(type: ErrorType, s: String?) {
            this@parseListCallback(HttpResult<List<T>>(false).apply { message = s.orEmpty() })
        }

        override fun handleResponse(response: String) {
            super.handleResponse(response)
            val result = HttpResult<List<T>>()
            if (TextUtils.isEmpty(response)) {
                this@parseListCallback(result)
                return
            }
            try {
                val json = JSONObject(response)
                result.code = json.optInt(ResponseKeys.CODE)
                result.success = result.code == 200
                result.message = json.optString(ResponseKeys.MESSAGE)
                if (result.success) {
                    val dataJson = json.optString(ResponseKeys.DATA)
                    // If the data field is not a JSON array, asJsonArray throws, and the catch
                    // turns that into the parse-error result.
                    val list = JsonParser().parse(dataJson).asJsonArray
                    val dataList = mutableListOf<T>()
                    list?.forEach {
                        // Each element is written back to text and then parsed into classType on
                        // its own.
                        dataList.add(gson.fromJson(it.toString(), classType))
                    }
                    result.data = dataList
                }
            } catch (e: Exception) {
                e.printStackTrace()
                HttpLogger.log("数据解析错误:${e}.message")
                result.success = false
                result.message = AppTool.getContext().getString(R.string.net_tip_parse_error)
            } finally {
                this@parseListCallback(result)
            }
        }
    }
}

/*
 * Adapts OkHttp's callback to a success-and-body lambda that always runs on the main thread. Only
 * HTTP 200 counts as success and passes the body; other codes pass "", and transport failures pass
 * null.
 */
package com.telreno.http

import com.telreno.base.util.BackgroundTask
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class UploadCallback(private val callback: (Boolean, String?) -> Unit) : Callback {
    override fun onFailure(call: Call?, e: IOException?) {
        BackgroundTask.instance.runOnMainThread {
            callback(false, null)
        }
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call?, response: Response?) {
        val json = response?.body()?.string()
        val success = response != null && response.code() == 200
        BackgroundTask.instance.runOnMainThread {
            callback(success, if (success) json else "")
        }
    }
}

package com.telreno.http

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.File
import java.io.IOException

class FileDownloadCallback(private val callback: (Boolean, String?) -> Unit, private val destFileDir: String) : Callback {
    override fun onFailure(call: Call?, e: IOException?) {
        // Runs on the OkHttp callback thread; the callback is not posted to the main thread.
        callback(false, null)
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call?, response: Response?) {
        // A 4xx or 5xx answer carries an error page, not the file: it fails like a lost connection.
        if (response?.isSuccessful != true) {
            response?.close()
            return onFailure(call, null)
        }
        // The millisecond timestamp names the file, without an extension.
        val fileName = System.currentTimeMillis().toString()
        val file = File(destFileDir, fileName)
        // saveStream rejects missing files, so the file must exist first.
        file.createNewFile()
        //保存文件
        val isSuccess = HttpClient.saveStream(file, response?.body()?.byteStream())
        // The path is passed even when saving failed.
        callback(isSuccess, file.path)
    }
}

/*
 * Holds one shared OkHttp client, built on first use with a 10 s connect timeout, 30 s read and
 * write timeouts, and LocationInterceptor so every call carries its headers. uploadFile posts a
 * multipart form whose result UploadCallback delivers on the main thread. downloadFile fetches a
 * URL through FileDownloadCallback, which copies the body to disk with saveStream and calls back
 * on OkHttp's worker thread.
 */
package com.telreno.http

import com.net.interceptor.LocationInterceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

object HttpClient {

    /**
     * Chunk size in bytes for each read and write in saveStream.
     */
    private var bufferSize = 8192

    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .apply {
                    addInterceptor(LocationInterceptor())
                }.build()
    }

    /**
     * A null or absent file fails at once, on the caller's thread, before any request is made. A
     * null fieldName falls back to "file", and each map value is sent as a text part via
     * toString().
     */
    fun uploadFile(url: String, map: Map<String, Any>?, fieldName: String?, file: File?, callback: (Boolean, String?) -> Unit) {
        if (file == null || !file.exists()) {
            callback(false, "文件不存在")
            return
        }
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val fileBody = RequestBody.create(MediaType.parse("image/*"), file)
        multipartBuilder.addFormDataPart(fieldName ?: "file", file.name, fileBody)
        map?.forEach { key, value ->
            multipartBuilder.addFormDataPart(key, value.toString())
        }
        val request = Request.Builder().url(url).post(multipartBuilder.build()).build()
        httpClient.newCall(request).enqueue(UploadCallback(callback))
    }

    /**
     * The target directory must already exist; it is not created here. FileDownloadCallback names
     * the saved file after the current millis.
     */
    fun downloadFile(fileUrl: String, destFileDir: String, callback: (Boolean, String?) -> Unit) {
        val file = File(destFileDir)
        if (!file.exists()) {
            callback(false, null)
            return
        }
        val request = Request.Builder().url(fileUrl).build()
        httpClient.newCall(request).enqueue(FileDownloadCallback(callback, destFileDir))
    }

    /**
     * Returns false without reading when the stream is null or the target is missing or is not a
     * regular file. The file is truncated, not appended to, and both streams are closed on every
     * path. An IOException yields false; any other Throwable is rethrown after closing.
     */
    fun saveStream(file: File, stream: InputStream?): Boolean {
        if (stream == null) {
            return false
        } else if (!file.exists()) {
            return false
        } else if (!file.isFile) {
            return false
        } else {
            var bos: BufferedOutputStream? = null
            try {
                bos = BufferedOutputStream(FileOutputStream(file, false))
                val bytes = ByteArray(bufferSize)
                // Each read returns at most 8192 bytes, so a 20000-byte body needs at least three
                // writes (8192, 8192, 3616) before read returns -1.
                var len = stream.read(bytes, 0, bufferSize)
                while (len != -1) {
                    bos.write(bytes, 0, len)
                    len = stream.read(bytes, 0, bufferSize)
                }
                try {
                    stream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                try {
                    bos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return true
            } catch (e: IOException) {
                e.printStackTrace()
                try {
                    stream.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }

                if (bos != null) {
                    try {
                        bos.close()
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }

                }
                return false
            } catch (t: Throwable) {
                try {
                    stream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                if (bos != null) {
                    try {
                        bos.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
                throw t
            }
        }
    }
}

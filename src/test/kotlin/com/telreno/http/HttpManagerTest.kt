/*
 * Tests the HTTP layer against a com.sun.net.httpserver server on a free local port. Its one
 * context handles every path: it records each request's method, URI and body in seen and its
 * headers in headers, then answers with status and reply, which each test sets first. answer turns
 * a callback-style load into a returned result by waiting until the callback has run. After every
 * test the server is stopped and the AES token cleared.
 */
package com.telreno.http

import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.waitUntil
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import com.telreno.base.prefs.UserCache
import com.telreno.base.util.PasswordEncryptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.util.Locale

/** The HTTP layer against a local server that records each request and answers with [reply]. */
@RunWith(AppTestRunner::class)
class HttpManagerTest {
    private var reply = ""
    private var status = 200
    private var seen = ""
    private lateinit var headers: Headers
    /**
     * Port 0 lets the system pick a free port. The server starts when the test object is built,
     * and JUnit builds one object per test, so each test gets its own server.
     */
    private val server = HttpServer.create(InetSocketAddress(0), 0).apply {
        createContext("/") { ex ->
            seen = "${ex.requestMethod} ${ex.requestURI} ${ex.requestBody.readBytes().toString(Charsets.UTF_8)}"
            headers = ex.requestHeaders
            val body = reply.toByteArray()
            ex.sendResponseHeaders(status, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        start()
    }
    /**
     * The port is read from the started server, so the URL exists only after start().
     */
    private val url = "http://api.example:${server.address.port}/items"

    class Item {
        var name = ""
    }

    @After
    fun stop() {
        UserCache.aesToken = null
        server.stop(0)
    }

    /**
     * load gets a callback that stores the result, and waitUntil blocks until it is set, whichever
     * thread runs the callback.
     */
    private fun <T> answer(load: ((HttpResult<T>) -> Unit) -> Unit): HttpResult<T> {
        var result: HttpResult<T>? = null
        load { result = it }
        waitUntil("answer") { result != null }
        return result!!
    }

    private fun item(method: HttpMethod, params: RequestParams?) = answer<Item> { ObjectRequest(url, method, params, Item::class.java).load(it) }

    /** GET puts the params in the query, POST sends them as JSON keeping nulls; the interceptor adds its headers and the token. */
    @Test
    fun requestBuilding() {
        UserCache.aesToken = "aes-1"
        item(HttpMethod.GET, RequestParams().addParam("page", 2))
        assertEquals("GET /items?page=2 ", seen)
        item(HttpMethod.GET, RequestParams().addParam("q", "a b&c=d+e"))
        // The value is form-encoded: a space becomes +, and &, = and + are percent-escaped, so
        // they cannot split or join parameters.
        assertEquals("GET /items?q=a+b%26c%3Dd%2Be ", seen)
        // These headers come from the second request; its token must equal encryptPassword of
        // aes-1 followed by that request's time header.
        assertEquals(PasswordEncryptor.encryptPassword("aes-1" + headers.getFirst("time")), headers.getFirst("token"))
        assertEquals(listOf(Locale.getDefault().language, "android", "1.0.0"), listOf("lang", "os", "version").map { headers.getFirst(it) })
        UserCache.aesToken = null
        item(HttpMethod.POST, RequestParams().addParam("nick", null))
        // The whole body is the params as JSON, and the URL carries no query.
        assertEquals("""POST /items {"nick":null}""", seen)
    }

    /** Success is code 200 with data parsed into the type or list; other codes, bad bodies and transport errors fail with a tip. */
    @Test
    fun responseParsing() {
        reply = """{"code":200,"message":"ok","data":{"name":"a"}}"""
        assertEquals("a", item(HttpMethod.GET, null).data!!.name)
        reply = """{"code":200,"data":[{"name":"a"},{"name":"b"}]}"""
        val list = answer<List<Item>> { ListRequest(url, HttpMethod.GET, null, Item::class.java).load(it) }
        assertEquals(listOf("a", "b"), list.data!!.map { it.name })
        // A code other than 200 fails even when data would parse: data stays null, while code and
        // message pass through.
        reply = """{"code":401,"message":"login first","data":{"name":"a"}}"""
        val refused = item(HttpMethod.GET, null)
        assertEquals(listOf(false, 401, "login first", null), listOf(refused.success, refused.code, refused.message, refused.data))
        val tip = { id: Int -> RuntimeEnvironment.getApplication().getString(id) }
        // A body that is not JSON fails with the parse-error tip as its message.
        reply = "<html>"
        assertEquals(false to tip(R.string.net_tip_parse_error), item(HttpMethod.GET, null).let { it.success to it.message })
        // Once the server is stopped nothing listens on the port, and the result carries the
        // connect-error tip.
        server.stop(0)
        val failed = item(HttpMethod.GET, null)
        assertFalse(failed.success)
        assertEquals(tip(R.string.net_tip_connect_error), failed.message)
    }

    /** A download answered 404 fails instead of saving the error page as the file. */
    @Test
    fun downloadNotFoundFails() {
        // Every answer from here on has status 404 and an empty body.
        status = 404
        var saved: Boolean? = null
        // The callback's first argument reports success; the second is not used here.
        HttpClient.downloadFile(url, RuntimeEnvironment.getApplication().filesDir.path) { ok, _ -> saved = ok }
        waitUntil("download") { saved != null }
        assertFalse(saved!!)
    }
}

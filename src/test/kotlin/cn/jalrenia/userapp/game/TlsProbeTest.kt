package cn.jalrenia.userapp.game

import cn.jalrenia.userapp.AppTestRunner
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class TlsProbeTest {
    @Test
    fun probe() {
        val c = OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).connectTimeout(5, TimeUnit.SECONDS).build()
        println("platform=" + okhttp3.internal.platform.Platform.get().javaClass.name)
        for (u in listOf("http://api.quiz.example/hotQuiz", "https://api.quiz.example/hotQuiz", "https://api.example/home")) {
            try {
                val r = c.newCall(Request.Builder().url(u).build()).execute()
                println("OK " + u + " " + r.code() + " " + r.body()!!.string().take(80))
            } catch (e: Throwable) { println("FAIL " + u + " " + e) }
        }
    }
}

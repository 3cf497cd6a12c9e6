package cn.jalrenia.userapp.game

import cn.jalrenia.userapp.AppTestRunner
import org.junit.Test
import org.junit.runner.RunWith
import java.security.Security
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket

@RunWith(AppTestRunner::class)
class TlsProbeTest {
    @Test
    fun probe() {
        println("providers=" + Security.getProviders().joinToString { it.name + " " + it.javaClass.name })
        for (prov in listOf<String?>(null, "SunJSSE")) {
            try {
                val c = if (prov == null) SSLContext.getDefault() else SSLContext.getInstance("TLS", prov).apply { init(null, null, null) }
                println("ctx " + prov + " " + c.provider)
                val s = c.socketFactory.createSocket("api.quiz.example", 443) as SSLSocket
                s.startHandshake()
                println("OK " + prov + " " + s.session.protocol)
            } catch (e: Throwable) { println("FAIL " + prov + " " + e) }
        }
    }
}

package cn.jalrenia.userapp.home

import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.waitUntil
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class ScratchAmapTest {
    private fun client(mode: Boolean, stop: Boolean, out: Array<String?>, i: Int) = AMapLocationClient(RuntimeEnvironment.getApplication()).apply {
        setLocationListener { out[i] = "code=" + it.errorCode }
        setLocationOption(AMapLocationClientOption().apply { setOnceLocation(true); if (mode) setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy) })
        if (stop) stopLocation()
        startLocation()
    }

    @Test
    fun a_plainPair() {
        val out = arrayOfNulls<String>(2)
        client(false, true, out, 0); client(false, true, out, 1)
        try { waitUntil("amap", 60000) { out.all { it != null } } } finally { println("AMAP-PP " + out.toList()) }
    }

    @Test
    fun b_modePair() {
        val out = arrayOfNulls<String>(2)
        client(true, false, out, 0); client(true, false, out, 1)
        try { waitUntil("amap", 15000) { out.all { it != null } } } finally { println("AMAP-MP " + out.toList()) }
    }

    @Test
    fun c_plainPairAgain() {
        val out = arrayOfNulls<String>(2)
        client(false, true, out, 0); client(false, true, out, 1)
        try { waitUntil("amap", 15000) { out.all { it != null } } } finally { println("AMAP-PP2 " + out.toList()) }
    }
}

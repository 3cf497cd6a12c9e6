package cn.jalrenia.userapp.home

import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.util.LocationHelper
import cn.jalrenia.userapp.waitUntil
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class ScratchAmapTest {
    @Test
    fun helperTwice() {
        for (i in 1..2) {
            var got: String? = null
            val t0 = System.currentTimeMillis()
            LocationHelper.requestLocation { got = "lat=" + it.latitude }
            try { waitUntil("amap", 30000) { got != null } } finally { println("AMAP-T$i " + got + " / " + (System.currentTimeMillis() - t0) + " toasts " + org.robolectric.shadows.ShadowToast.shownToastCount()) }
        }
    }

    @Test
    fun granted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        var got: String? = null
        val t0 = System.currentTimeMillis()
        AMapLocationClient(RuntimeEnvironment.getApplication()).apply {
            setLocationListener { got = "code=" + it.errorCode + " " + it.errorInfo + " lat=" + it.latitude }
            setLocationOption(AMapLocationClientOption().apply { setOnceLocation(true); setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy) })
            startLocation()
        }
        try { waitUntil("amap", 60000) { got != null } } finally { println("AMAP-G " + got + " / " + (System.currentTimeMillis() - t0)) }
    }
}

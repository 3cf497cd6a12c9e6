/*
 * An OkHttp interceptor that stamps every outgoing request with headers: device language, platform
 * name, app version, last known coarse location, a millisecond timestamp and, when a cached token
 * exists, a token derived from that token and the timestamp. Language, version and location are
 * each resolved lazily on the first request and reused for every later one.
 */
package com.net.interceptor

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.support.v4.app.ActivityCompat
import com.blankj.utilcode.util.AppUtils
import com.telreno.base.prefs.UserCache
import com.telreno.base.util.AppContext
import com.telreno.base.util.PasswordEncryptor
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

class LocationInterceptor : Interceptor {
    private val lan by lazy { Locale.getDefault().language }
    private val version by lazy { AppUtils.getAppVersionName() }
    /**
     * Kotlin's lazy caches a null result too, so if no fix exists on the first request, lat and
     * lng stay unset for this interceptor's whole life.
     */
    private val position by lazy { findLastLocation() }

    @SuppressLint("MissingPermission")
    fun findLastLocation(): Location? {
        try {
            val appContext = AppContext.instance.appContext
            val locationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val providers = locationManager.getProviders(true)
            val locationProvider: String
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                locationProvider = LocationManager.NETWORK_PROVIDER
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                locationProvider = LocationManager.GPS_PROVIDER
            } else {
                return null
            }

            // On API 23 and above a missing runtime grant returns early; below that, the inner
            // check still guards the lookup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null
            } else {
                if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // This can itself be null when the provider holds no cached fix.
                    return locationManager.getLastKnownLocation(locationProvider)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    override fun intercept(chain: Interceptor.Chain?): Response? {
        // A null chain yields a null request and a null response.
        val original = chain?.request()

        val requestBuilder = original?.newBuilder()
        val request = if (requestBuilder != null) {
            requestBuilder.header("lang", lan)
            requestBuilder.header("os", "android")
            requestBuilder.header("version", version)
            // With no location, the safe call gives null and toString() sends the literal text
            // "null".
            requestBuilder.header("lat", position?.latitude.toString())
            requestBuilder.header("lng", position?.longitude.toString())
            // One timestamp feeds both the "time" header and the token input, so the two stay
            // paired.
            val timeMillis = System.currentTimeMillis()
            requestBuilder.header("time", timeMillis.toString())

            val aesToken = UserCache.aesToken
            if (aesToken != null) {
                // The input is the token followed by the decimal millis; for example, token "ab"
                // at 1234 ms gives "ab1234". When no token is cached, no token header is sent.
                val encryptPassword = PasswordEncryptor.instance.encryptPassword(aesToken + timeMillis.toString())
                requestBuilder.header("token", encryptPassword)
            }
            requestBuilder.build()
        } else {
            null
        }

        return chain?.proceed(request)
    }
}

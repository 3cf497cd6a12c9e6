/*
 * Wraps one-shot AMap location requests. Each call creates a new client, sets a listener and a
 * once-only option, and starts it. The listener hands the result to the caller's callback and then
 * destroys that client. requestLocation reports longitude and latitude, or NaN for both after it
 * shows the error text and asks for the location permission group. requestCity passes on the city
 * of whatever location comes back.
 */
package cn.jalrenia.userapp.util

import android.Manifest
import android.util.Log
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.PermissionUtils
import com.telreno.base.util.AppContext
import com.telreno.base.util.ToastUtil

object LocationHelper {

    /**
     * The constructor takes longitude first, then latitude; both are NaN when the lookup failed.
     */
    class LatLng(val longitude: Double, val latitude: Double)

    /**
     * 请求高德定位并返回经纬度
     */
    fun requestLocation(callback: (LatLng) -> Unit) {
        AMapLocationClient(AppContext.appContext).apply {
            val option = AMapLocationClientOption()
            val mLocationListener = AMapLocationListener { location ->
                //处理定位回调
                if (location.errorCode == 0) {
                    Log.e("wxx", "定位结束:" + location.longitude)
                } else {
                    ToastUtil.showToast(
                        location.errorInfo
                    )
                    PermissionUtils.permission(
                        Manifest.permission_group.LOCATION
                    ).request()
                }
                // The callback runs on failure as well, so callers must check for NaN and not just
                // wait for a success.
                callback.invoke(
                    if (location.errorCode != 0) LatLng(Double.NaN, Double.NaN) else LatLng(
                        location.longitude,
                        location.latitude
                    )
                )
                // The client is destroyed inside its own listener after the single fix, so every
                // request needs a new client.
                onDestroy()
            }
            setLocationListener(mLocationListener)

            //设置定位模式为高精度模式
            option.setLocationMode(
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            )
            option.setOnceLocation(true)
            setLocationOption(option)
            //启动定位
            startLocation()
        }
    }

    /**
     * 请求高德定位城市
     */
    fun requestCity(callback: (String) -> Unit) {
        AMapLocationClient(AppContext.appContext).apply {
            //设置定位监听
            setLocationListener {
                // The city is passed on without checking errorCode, so a failed lookup still
                // reaches the callback with whatever city the result holds.
                val city = it.city
                callback.invoke(
                    city
                )
                onDestroy()
            }
            val option = AMapLocationClientOption().apply {
                setOnceLocation(true)
            }
            setLocationOption(option)
            // The option has no location mode set, unlike requestLocation, so the client keeps its
            // default mode.
            stopLocation()
            //启动定位
            startLocation()
        }
    }
}

/*
 * Builds dial and geo intents and starts them through startActivitySafely, so a device with no
 * matching app only prints the exception. The other objects and top-level functions forward to
 * CallAndMapHelper, so every entry point behaves the same.
 */
package com.telreno.base.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.telreno.logger.navigation.startActivitySafely

/**
 * 拨号与地图.
 */
object CallAndMapHelper {

	/**
	 * 打开拨号界面
	 */
	fun callPhone(activity: Activity, phone: String) {
		activity.startActivitySafely(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
	}

	/**
	 * 用地图应用打开坐标
	 */
	fun openMap(activity: Activity, lat: String?, lng: String?) {
		// lat and lng go into the URI as given. For example, "39.9" and "116.4" give
		// geo:39.9,116.4.
		activity.startActivitySafely(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lng")))
	}

}

object MapNavigator {

	fun navigate(activity: Activity, lat: String?, lng: String?) = CallAndMapHelper.openMap(activity, lat, lng)

}

object MapUtil {

	fun openMap(activity: Activity, lat: String?, lng: String?) = CallAndMapHelper.openMap(activity, lat, lng)

}

fun callPhone(activity: Activity, phone: String) = CallAndMapHelper.callPhone(activity, phone)

fun openMap(activity: Activity, lat: String?, lng: String?) = CallAndMapHelper.openMap(activity, lat, lng)

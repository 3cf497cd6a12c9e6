/*
 * Starts pick and crop activities for a result. The caller's onActivityResult must compare the
 * request code against Codes: 1001 for the gallery pick and 1002 for the crop.
 */
package com.telreno.base.util

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * 相册选图与裁剪, 结果回到 onActivityResult.
 */
object ImagePicker {

	/**
	 * 打开相册, 结果码 Codes.galleryCode()
	 */
	fun pickImage(activity: Activity) {
		activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), Codes.galleryCode())
	}

	/**
	 * 裁剪成正方形, 位图以 "data" 返回, 结果码 Codes.cameraCode()
	 */
	fun cropImage(activity: Activity, uri: Uri) {
		val intent = Intent("com.android.camera.action.CROP")
			.setDataAndType(uri, "image/*")
			.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
			.putExtra("crop", "true")
			.putExtra("aspectX", 1)
			.putExtra("aspectY", 1)
			.putExtra("outputX", 300)
			.putExtra("outputY", 300)
			.putExtra("return-data", true)
		// This calls startActivityForResult directly, so an ActivityNotFoundException here reaches
		// the caller.
		activity.startActivityForResult(intent, Codes.cameraCode())
	}

	object Codes {

		fun galleryCode() = 1001

		fun cameraCode() = 1002

	}

}

/*
 * Every builder goes through intentOf, which names an explicit activity class with the application
 * Context, so AppContext must already be set. The builders are extensions on ActivityRoutes, which
 * Java callers reach through ActivityRoutes.instance. Each builder puts its arguments under
 * ExtraKeys constants.
 */
package com.telreno.logger.navigation

import android.app.Activity
import android.content.Intent
import cn.jalrenia.userapp.GuideActivity
import cn.jalrenia.userapp.MainActivity
import cn.jalrenia.userapp.base.WebViewActivity
import cn.jalrenia.userapp.my.QrRecommendActivity
import cn.jalrenia.userapp.register.RegisterActivity
import cn.jalrenia.userapp.register.bind.BindPhoneActivity
import cn.jalrenia.userapp.register.verify.ResetPasswordActivity
import cn.jalrenia.userapp.register.verify.VerifyActivity
import com.telreno.base.qr.QrActivity
import com.telreno.base.text.TextActivity
import com.telreno.base.util.AppContext

/**
 * 页面跳转的 Intent 构建, 参数放在目标页面读取的 ExtraKeys 下.
 */
object ActivityRoutes {

	val instance get() = this

	/**
	 * The Context only supplies the package for the explicit component. The caller's own context
	 * decides how the activity is started.
	 */
	internal fun intentOf(target: Class<out Activity>) = Intent(AppContext.appContext, target)

}

fun ActivityRoutes.newGuideIntent() = intentOf(GuideActivity::class.java)

/**
 * The extra is always present, and newMainIntent() puts false.
 */
fun ActivityRoutes.newMainIntent(isRegister: Boolean = false): Intent =
	intentOf(MainActivity::class.java).putExtra(ExtraKeys.isRegisterKey, isRegister)

fun ActivityRoutes.newQrIntent() = intentOf(QrActivity::class.java)

fun ActivityRoutes.newQrRecommendIntent(code: String?): Intent =
	intentOf(QrRecommendActivity::class.java).putExtra(ExtraKeys.codeKey, code)

fun ActivityRoutes.newTextIntent(title: String, text: String): Intent =
	intentOf(TextActivity::class.java).putExtra(ExtraKeys.titleKey, title).putExtra(ExtraKeys.dataKey, text)

fun ActivityRoutes.newWebViewIntent(url: String?): Intent =
	intentOf(WebViewActivity::class.java).putExtra(ExtraKeys.urlKey, url)

fun ActivityRoutes.newRegisterIntent() = intentOf(RegisterActivity::class.java)

fun ActivityRoutes.newVerifyIntent() = intentOf(VerifyActivity::class.java)

/**
 * Both arguments are Strings, so passing them in the wrong order swaps the two extras without any
 * error.
 */
fun ActivityRoutes.newBindPhoneIntent(type: String, unionId: String): Intent =
	intentOf(BindPhoneActivity::class.java).putExtra(ExtraKeys.unionTypeKey, type).putExtra(ExtraKeys.unionIdKey, unionId)

/**
 * 也以 newResetPasswordIntent(ActivityRoutes.instance, ...) 的形式调用
 */
val newResetPasswordIntent: ActivityRoutes.(country: Int, phone: String, code: String) -> Intent = { country, phone, code ->
	intentOf(ResetPasswordActivity::class.java)
		.putExtra(ExtraKeys.countryKey, country)
		.putExtra(ExtraKeys.phoneNumberKey, phone)
		.putExtra(ExtraKeys.codeKey, code)
}

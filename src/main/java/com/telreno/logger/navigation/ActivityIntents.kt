/*
 * Builds detail intents with the id under ExtraKeys.idKey. It is an Int for PddDetailsActivity and
 * a String for BusinessDetailsActivity, so each target must read the matching type.
 */
package com.telreno.logger.navigation

import android.content.Intent
import cn.jalrenia.userapp.coupon.business.details.BusinessDetailsActivity
import cn.jalrenia.userapp.coupon.pdd.details.PddDetailsActivity

/**
 * 拼单详情与商家详情的 Intent.
 */
object ActivityIntents {

	fun newPddDetailsIntent(id: Int): Intent =
		ActivityRoutes.intentOf(PddDetailsActivity::class.java).putExtra(ExtraKeys.idKey, id)

	fun newBusinessDetailsIntent(shopId: String): Intent =
		ActivityRoutes.intentOf(BusinessDetailsActivity::class.java).putExtra(ExtraKeys.idKey, shopId)

}

fun newPddDetailsIntent(id: Int) = ActivityIntents.newPddDetailsIntent(id)

fun newBusinessDetailsIntent(shopId: String) = ActivityIntents.newBusinessDetailsIntent(shopId)

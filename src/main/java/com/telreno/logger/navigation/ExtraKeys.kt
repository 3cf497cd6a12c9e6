/*
 * Each const is inlined into its callers at compile time, so a changed key takes effect only where
 * callers are rebuilt. Keys carried by one Intent must differ, because a second putExtra under the
 * same key replaces the first.
 */
package com.telreno.logger.navigation

/**
 * Intent extra 的键, 每个键只有一个字符串, 各种写法取到的都是同一个值.
 */
object ExtraKeys {

	val instance get() = this

	const val idKey = "id"
	const val dataKey = "data"
	const val titleKey = "title"
	const val urlKey = "url"
	const val isCreateKey = "isCreate"
	const val isUpdateKey = "isUpdate"
	const val isSelectKey = "isSelect"
	const val isRegisterKey = "isRegister"
	const val nickKey = "nick"
	const val sexKey = "sex"
	const val birthdayKey = "birthday"
	const val marryKey = "marry"
	const val selectTypeKey = "selectType"
	const val unionIdKey = "unionId"
	const val unionTypeKey = "unionType"
	const val countryKey = "country"
	const val codeKey = "code"
	const val phoneNumberKey = "phoneNumber"

	/** selectTypeKey 的取值: 家乡 / 居住地 */
	const val homeValue = "home"
	const val liveValue = "live"

	fun getIdKey() = idKey
	fun getIsCreateKey() = isCreateKey
	fun getBirthdayKey() = birthdayKey
	fun getCodeKey() = codeKey

	object IntentExtras {
		/**
		 * IntentExtras refers to the outer constants instead of repeating the literals, so the two
		 * cannot drift apart.
		 */
		const val idKey = ExtraKeys.idKey
		const val dataKey = ExtraKeys.dataKey
		const val titleKey = ExtraKeys.titleKey
		const val isUpdateKey = ExtraKeys.isUpdateKey
		const val isSelectKey = ExtraKeys.isSelectKey

		fun getIdKey() = idKey
		fun getDataKey() = dataKey
		fun getIsSelectKey() = isSelectKey
	}

}

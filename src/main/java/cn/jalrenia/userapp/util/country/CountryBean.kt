/*
 * Holds one country entry read from country.json by CountryPicker.
 */
package cn.jalrenia.userapp.util.country

import android.support.annotation.Keep

@Keep
class CountryBean {
    var calling_code: Int = 0
    var seq: Int = 0
    var zh: String = ""
}

/*
 * Shows a single-choice dialog of countries and reports the tapped entry's seq and "+"-prefixed
 * calling code to a callback. The list is parsed from country.json once, on first use, and is then
 * reused. A null parse result makes showPicker return without showing a dialog.
 */
package cn.jalrenia.userapp.util.country

import android.app.Activity
import android.support.v7.app.AlertDialog
import com.telreno.base.ext.parseJsonList
import com.telreno.base.ext.pluck

class CountryPicker(val activity: Activity) {
    /**
     * Kept between calls: when seq matches no entry, the row checked last time (or row 0) stays
     * checked.
     */
    private var selectedIndex = 0
    private val countryList: List<CountryBean>? by lazy {
        parseJsonList(activity, "country.json", CountryBean::class.java)
    }

    fun showPicker(seq: Int?, selectedCallback: (seq: Int, countryCode: String) -> Unit) {
        if (countryList == null) {
            return
        }

        for ((i, country) in countryList!!.withIndex()) {
            if (seq != null && seq == country.seq) {
                selectedIndex = i
                break
            }
        }

        AlertDialog.Builder(activity)
                .setSingleChoiceItems(countryList?.pluck { "+" + it.calling_code + "   " + it.zh }?.toTypedArray(),
                        selectedIndex
                ) { dialog, which ->
                    val country = countryList?.get(which)
                    // Passes 0 for seq only when the tapped entry is null.
                    selectedCallback(country?.seq ?: 0, "+" + country?.calling_code?.toString())
                    dialog.dismiss()
                }
                .create().show()
    }
}

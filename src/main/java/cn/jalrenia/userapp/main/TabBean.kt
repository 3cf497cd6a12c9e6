/*
 * Holds one tab's label, icon resource and the fragment it shows.
 */
package cn.jalrenia.userapp.main

import android.support.v4.app.Fragment

data class TabBean(
    val name: String,
    val icon: Int,
    val fragment: Fragment
)

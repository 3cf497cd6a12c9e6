package cn.jalrenia.userapp.home.data

import android.support.annotation.Keep

/**
 * PddAdapter row data. The price strings are shown unchanged after the currency symbol.
 */
@Keep
class PddBean {


    var id: Int = 0

    var shopName: String = ""

    var groupName: String = ""

    var discounted_price: String = ""

    var price: String = ""

    var image: String = ""
}

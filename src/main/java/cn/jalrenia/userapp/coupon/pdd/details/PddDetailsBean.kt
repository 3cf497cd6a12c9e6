/*
 * Holds the full detail payload for one group-buy product: banner images, the shop, the goods, the
 * tips, the open groups, and the price and count fields. Lists default to null and strings to
 * empty; @Keep stops shrinking from removing or renaming the class.
 */
package cn.jalrenia.userapp.coupon.pdd.details

import android.support.annotation.Keep
import cn.jalrenia.userapp.data.ImageEntity

@Keep
class PddDetailsBean{
    var banner: List<ImageEntity>? = null
    var shop: PddShopBean? = null
    var goods: List<PddGoodBean>? = null
    /**
     * Same type that PddWarmView.setData accepts.
     */
    var tips: List<PddWarmBean>? = null
    var groupOn: List<PddingBean>? = null
    var title: String =""
    var productId: Int = 0
    var price: String = ""
    var discountedPrice: String = ""
    var remark: String = ""
    var joinNumber: Int = 0
    var allowTimes: Int = 0
    var ownerGot: String = ""
    var groupSize: Int = 0
    var amount: String = ""
    var groupOnNumber: String = ""
}

package cn.jalrenia.userapp.coupon.pdd

import android.support.annotation.Keep

/**
 * pdd对象
 */
@Keep
class PddBean {
    //团购id
    var id: Int = 0
    //参与人数
    var joinNumber: Int = 0

    /**
     * imgAvatar1 and imgAvatar2 are overwritten from this list each time PddAdapter binds the
     * bean.
     */
    var user: List<PddUserBean>? = null
    //商品名称
    var groupName: String = ""
    //商户名称
    var shopName: String = ""
    //原价
    var price: String = ""
    //拼团价格
    var discounted_price: String = ""
    //logo
    var image: String = ""
    //头像1
    var imgAvatar1: String = ""
    //头像2
    var imgAvatar2: String = ""
}

/*
 * Fetches the coupon page with one GET request when the view model is constructed and publishes it
 * in couponPageBean; bannerList and selectList are mapped from it and re-emit on every new page
 * value.
 */
package cn.jalrenia.userapp.coupon

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import cn.jalrenia.userapp.data.ImageEntity
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest

class CouponViewModel : ViewModel() {

    //优惠券页面数据
    val couponPageBean: MutableLiveData<CouponPageBean> by lazy { MutableLiveData<CouponPageBean>() }

    //banner列表
    val bannerList: LiveData<List<ImageEntity>> by lazy {
        // Emits null while the page value is null, so observers must handle a missing list.
        Transformations.map(couponPageBean) {
            it?.topAd
        }
    }

    //精选列表
    val selectList: LiveData<List<SelecteBean>> by lazy {
        Transformations.map(couponPageBean) {
            it?.event
        }
    }

    init {

        ObjectRequest("https://api.shop.example/event", HttpMethod.GET, null, CouponPageBean::class.java)
                .load {

                    couponPageBean.value = it.data
                }

    }


}

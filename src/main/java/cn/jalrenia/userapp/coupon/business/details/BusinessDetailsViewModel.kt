/*
 * Loads one shop's details by id and publishes them as live data. Three derived streams pick the
 * group products, shop events and banners out of each loaded value, so observers of any of them
 * update whenever loadDetails succeeds.
 */
package cn.jalrenia.userapp.coupon.business.details

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import cn.jalrenia.userapp.coupon.business.data.BusinessBean
import cn.jalrenia.userapp.coupon.business.data.BusinessPddBean
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest

class BusinessDetailsViewModel : ViewModel() {

    val businessDetails by lazy { MutableLiveData<BusinessDeatilsBean>() }

    /**
     * Each map reruns on every new businessDetails value, so nothing emits before the first
     * successful load.
     */
    val pddList by lazy<LiveData<List<BusinessPddBean>>> { Transformations.map(businessDetails) { it.GroupProduct } }
    val shopList by lazy<LiveData<List<BusinessBean>>> { Transformations.map(businessDetails) { it.ShopEvent } }
    val bannerList by lazy<LiveData<List<String>>> { Transformations.map(businessDetails) { it.banner } }

    fun loadDetails(id: String) {
        val url = "https://api.example/event/shop/" + id
        ObjectRequest(url, HttpMethod.GET, null, BusinessDeatilsBean::class.java).load {
            if (it.success) {
                businessDetails.value = it.data
            } else {
                // A failure keeps the earlier details.
                ToastUtil.showToast(it.message)
            }
        }
    }
}

package cn.jalrenia.userapp.coupon.pdd.morepdd

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import cn.jalrenia.userapp.coupon.pdd.details.PddingBean

import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ListRequest
import com.telreno.http.RequestParams

class MorePddViewModel : ViewModel() {
    /**
     * Holds one page at a time, not the combined list. The activity appends each page.
     */
    val pddList: MutableLiveData<List<PddingBean>> by lazy { MutableLiveData<List<PddingBean>>() }
    /**
     * Advances only on success, so a failed page is requested again with the same number.
     */
    var pageNumber = 0
    val pageSize = 20

    fun loadGroupOnList(shopId: Int) {
        val url = "http://api.example/event/groupOnList/${shopId}"
        RequestParams().run {
            addParam("pageSize", pageSize)
            addParam("pageNumber", pageNumber)
            ListRequest(url, HttpMethod.GET, this, PddingBean::class.java).load {
                if (it.success) {
                    pageNumber++
                    pddList.value = it.data
                } else {
                    // On failure pddList keeps its previous value.
                    ToastUtil.showToast(it.message)
                }
            }
        }
    }
}

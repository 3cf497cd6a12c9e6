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
     * Holds every page loaded so far, so a recreated activity shows them all.
     */
    val pddList: MutableLiveData<List<PddingBean>> by lazy { MutableLiveData<List<PddingBean>>() }
    /**
     * Advances only on success, so a failed page is requested again with the same number.
     */
    var pageNumber = 0
    val pageSize = 20

    // failed runs when the page can't be had, so the list can offer it again.
    fun loadGroupOnList(pddId: Int, failed: () -> Unit = {}) {
        val url = "http://api.example/event/groupOnList/${pddId}"
        RequestParams().run {
            addParam("pageSize", pageSize)
            addParam("pageNumber", pageNumber)
            ListRequest(url, HttpMethod.GET, this, PddingBean::class.java).load {
                if (it.success) {
                    pageNumber++
                    pddList.value = pddList.value.orEmpty() + it.data.orEmpty()
                } else {
                    // On failure pddList keeps its previous value.
                    ToastUtil.showToast(it.message)
                    failed()
                }
            }
        }
    }
}

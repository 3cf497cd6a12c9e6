package cn.jalrenia.userapp.coupon.pdd

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ListRequest
import com.telreno.http.RequestParams

class PddViewModel : ViewModel() {
    /**
     * Starts at 0 and advances only after a successful load, so a failed page is requested again
     * on the next call.
     */
    var pageNumber: Int = 0
    val pageSize: Int = 20

    val pddList by lazy {
        MutableLiveData<List<PddBean>>()
    }

    /**
     * The first page is requested as soon as the ViewModel is created.
     */
    init {
        loadPage()
    }

    // failed runs when the page can't be had, so the list can offer it again.
    fun loadPage(failed: () -> Unit = {}) {
        RequestParams().apply {
            addParam("area", "")
            addParam("category", "")
            addParam("pageNumber", pageNumber)
            addParam("pageSize", pageSize)
        }.let {
            ListRequest("http://api.coupon.example/event/groupOn", HttpMethod.GET, it, PddBean::class.java)
        }.load {
            if (it.isSuccess) {
                pageNumber += 1
                // pddList holds every page so far, so a new view shows them all.
                pddList.value = pddList.value.orEmpty() + it.data.orEmpty()
            } else {
                ToastUtil.showToast(it.message)
                failed()
            }
        }
    }

}

package cn.jalrenia.userapp.coupon.business

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.telreno.http.HttpMethod
import com.telreno.http.ListRequest
import com.telreno.http.RequestParams

class BusinessViewModel : ViewModel() {
    val businessList by lazy { MutableLiveData<List<CouponBusinessBean>>() }
    var pageNumber = 0
    val pageSize = 20
    // True while a page is on its way, so reaching the bottom again does not ask for it twice.
    private var loading = false

    /**
     * The first page is requested when the ViewModel is created, so the fragment only asks for
     * later pages.
     */
    init {
        fetchBusinesses()
    }

    fun fetchBusinesses() {
        if (loading) return
        loading = true
        val params = RequestParams().apply {
            addParam("pageNumber", pageNumber)
            addParam("pageSize", pageSize)
        }
        ListRequest("http://api.example/event/shop", HttpMethod.GET, params, CouponBusinessBean::class.java)
            .load {
                loading = false
                if (it.isSuccess) {
                    // Pages start at 0 and advance only on success, so a failed call is retried
                    // with the same page. The value holds every page so far, so a new view shows them all.
                    pageNumber++
                    businessList.value = businessList.value.orEmpty() + it.data.orEmpty()
                }
            }
    }
}

/*
 * Loads one detail record by id and publishes it in pddDetails. Four mapped LiveData expose its
 * banner, goods, tips and groupOn fields, and each emits null when the record is null.
 */
package cn.jalrenia.userapp.coupon.pdd.details

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest

class PddContentViewModel : ViewModel() {
    val pddDetails by lazy { MutableLiveData<PddDetailsBean>() }

    val bannerList by lazy {
        Transformations.map(pddDetails) { it?.banner }
    }

    val contentList by lazy {
        Transformations.map(pddDetails) { it?.goods }
    }

    val warmList by lazy {
        Transformations.map(pddDetails) { it?.tips }
    }

    val pddList by lazy {
        Transformations.map(pddDetails) { it?.groupOn }
    }

    fun loadPddDetails(id: Int) {
        val url = "http://api.example/event/groupOn/$id"

        ObjectRequest(url, HttpMethod.GET, null, PddDetailsBean::class.java)
            .load {
                if (it.success) {
                    // Setting pddDetails refreshes all four mapped lists. A failed request only
                    // shows the message and keeps the previous value.
                    pddDetails.setValue(it.data)
                } else
                    ToastUtil.showToast(it.message)
            }
    }
}

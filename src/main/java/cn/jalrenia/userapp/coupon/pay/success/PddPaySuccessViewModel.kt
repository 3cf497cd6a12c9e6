/*
 * Fetches pay-success details for one group record and publishes them through payResult, which the
 * activity observes.
 */
package cn.jalrenia.userapp.coupon.pay.success

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.http.RequestParams

class PddPaySuccessViewModel : ViewModel() {

    val payResult by lazy {
        MutableLiveData<PaySuccessDetails>()
    }

    fun loadDetails(detailsId: Int) {
        RequestParams().apply {
            // The activity's id is sent here, so 0 goes out when no id was passed.
            addParam("groupon_record_id", detailsId)
        }.let {
            ObjectRequest("http://api.coupon.example/event/success", HttpMethod.GET, it, PaySuccessDetails::class.java)
        }.load {
            if (it.isSuccess) {
                payResult.value = it.data
            } else {
                // Clearing to null on failure keeps the activity's rule and back handling from
                // using earlier details.
                payResult.value = null
                ToastUtil.showToast(it.message)
            }
        }
    }

}

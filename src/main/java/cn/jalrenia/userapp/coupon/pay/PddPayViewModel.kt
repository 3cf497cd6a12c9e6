/*
 * Holds the pay screen's chosen method and order details; requestGroupOn fetches the details and
 * stores them in payDetails for observers.
 */
package cn.jalrenia.userapp.coupon.pay

import android.arch.lifecycle.ViewModel
import com.telreno.base.livedata.DistinctLiveData
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.http.RequestParams

class PddPayViewModel  : ViewModel() {

    val payWay by lazy { DistinctLiveData<PayWay>() }

    val payDetails by lazy { DistinctLiveData<PayDetails?>() }

    init {
        // WECHAT is the starting choice, so the screen shows it selected before any tap.
        payWay.setValue(PayWay.WECHAT)
    }

    fun requestGroupOn(id: Int, owner: Boolean) {
        val url: String = if (owner) {
            "https://api.example/event/groupOnOwner"
        } else {
            "https://api.example/event/groupOn"
        }
        val params = RequestParams()
        // Owner requests send the id as product_id to the owner endpoint; others send it as
        // groupon_id.
        params.addParam(if (owner) "product_id" else "groupon_id", id)
        ObjectRequest(url, HttpMethod.POST, params, PayDetails::class.java).load {
            if (it.success) {
                payDetails.setValue(it.data)
            } else {
                ToastUtil.showToast(it.message)
            }
        }
    }

}

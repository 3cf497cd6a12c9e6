/*
 * Lists the user's shipping addresses and, when launched with the select flag, returns a tapped
 * address to the caller. The list is reloaded in every onResume, so coming back from the add
 * screen shows the new entry. In select mode a tap converts the AddressBean into a
 * PrizeAddressBean and returns it as an activity result; otherwise no item click handler is set.
 */
package cn.jalrenia.userapp.my.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.my.prize.PrizeAddressBean
import cn.jalrenia.userapp.widget.SpaceItemDecoration
import com.telreno.analytics.PageName
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ListRequest
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.startActivitySafely
import com.telreno.ui.base.activity.TitleBarActivity
import kotlinx.android.synthetic.main.activity_addr.*

@PageName("管理地址")
class AddressManagerActivity : TitleBarActivity() {

    // Created lazily with this activity as its context; the same instance stays bound to the list
    // and is refilled on each reload.
    private val adapter: AddressManagerAdapter by lazy {
        AddressManagerAdapter(this)
    }

    val isSelectAddress: Boolean by lazy {
        intent.getBooleanExtra(ExtraKeys.IntentExtras.isSelectKey, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addr)
        setTitle("管理地址")
        setOperateImage(R.drawable.add)

        list_address.layoutManager = LinearLayoutManager(this)
        list_address.adapter = adapter
        list_address.addItemDecoration(SpaceItemDecoration(includeTop = true))

        if (isSelectAddress) {
            adapter.setOnItemClickListener { quickAdapter, _, position ->
                val addrBean = quickAdapter.getItem(position) as AddressBean
                val prizeAddrBean = PrizeAddressBean()
                // Joins the province, city and area names and the detail into one string with no
                // separators, e.g. A, B, C and D give ABCD.
                prizeAddrBean.receiver_addr = addrBean.province_name + addrBean.city_name + addrBean.area_name + addrBean.address_detail
                prizeAddrBean.receiver_name = addrBean.user_name
                prizeAddrBean.receiver_phone = addrBean.user_phone_num
                prizeAddrBean.addrseq = addrBean.seq.toString()
                val intent = Intent()
                intent.putExtra(ExtraKeys.IntentExtras.dataKey, prizeAddrBean)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    // Loading here rather than in onCreate also covers the first display, because onResume always
    // follows onCreate.
    override fun onResume() {
        super.onResume()
        loadAddresses()
    }

    override fun onOperateClicked() {
        startActivitySafely(this, Intent(this, AddAddressActivity::class.java))
    }

    private fun loadAddresses() {
        val url = "https://api.app.example/shippingAddress"
        ListRequest(url, HttpMethod.GET, null, AddressBean::class.java).load { result ->
            if (result.success) {
                // On failure the rows already shown stay in place, and only the message is
                // toasted.
                adapter.setNewData(result.data)
            } else {
                ToastUtil.showToast(result.message)
            }
        }
    }

}

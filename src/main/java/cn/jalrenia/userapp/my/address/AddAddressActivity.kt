/*
 * Lets the user enter a recipient name, phone, region and detail address, then posts them to the
 * server. When the intent's update flag is set, it edits an existing address passed in as JSON;
 * otherwise it creates a new one. In update mode onCreate prefills the fields from that JSON. The
 * region picker writes the province, city and area ids into the activity's three id fields, and
 * saveAddress later sends whatever those fields last held. A successful response closes the
 * screen; otherwise the server message is toasted.
 */
package cn.jalrenia.userapp.my.address

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import cn.jalrenia.userapp.R
import com.google.gson.Gson
import com.blankj.utilcode.util.KeyboardUtils
import com.telreno.analytics.PageName
import com.telreno.base.dialog.ProgressDialog
import com.telreno.base.ext.orDefault
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.util.DeviceInfo
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.RequestParams
import com.telreno.http.StringRequest
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.ui.base.activity.TitleBarActivity
import kotlinx.android.synthetic.main.act_address_add.*

@PageName("收货地址")
class AddAddressActivity : TitleBarActivity() {

    // Read once on first access; a missing extra gives false, which selects create mode.
    val isUpdate by lazy {
        intent.getBooleanExtra(ExtraKeys.IntentExtras.isUpdateKey, false)
    }

    // Parsed from the JSON string extra on first access; only used in update mode, so create mode
    // never parses it.
    val addressBean by lazy {
        Gson().fromJson(intent.getStringExtra(ExtraKeys.IntentExtras.dataKey), AddressBean::class.java)
    }

    // Region ids sent with the request; they stay 0 until prefilled from the bean or set by the
    // picker.
    var provinceId: Int = 0
    var cityId: Int = 0
    var areaId: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_address_add)
        setTitle("收货地址")

        if (isUpdate) {
            et_name.setText(addressBean?.user_name)
            et_phone.setText(addressBean?.user_phone_num)
            et_country.setText("" + addressBean?.province_name + addressBean?.city_name + addressBean?.area_name)
            txt_details.setText(addressBean?.address_detail)
            // The bean holds region ids as strings, so toInt throws if the server sent a
            // non-numeric value such as an empty string.
            provinceId = addressBean.province.toInt()
            cityId = addressBean.city.toInt()
            areaId = addressBean.area.toInt()
            check_default.isChecked = (addressBean.is_default == 1)
        }
        txt_ok.setRoundBackground(DeviceInfo.dpToPx(4), Color.parseColor("#FFCB00"))
        txt_ok.setOnClickListener {
            saveAddress()
        }
        et_country.setOnClickListener {
            KeyboardUtils.hideSoftInput(it)
            val dialog = SelectAddressDialog(this)
            dialog.show()
            // Each null level from the picker becomes id 0. The text changes only if some id is
            // nonzero, e.g. province 11 with null city and area gives ids 11, 0, 0 and new text,
            // while all nulls reset the ids but keep the old text.
            dialog.callback = { province, city, area ->
                provinceId = province?.seq ?: 0
                cityId = city?.seq ?: 0
                areaId = area?.seq ?: 0
                if (provinceId != 0 || cityId != 0 || areaId != 0) {
                    et_country.setText(province?.content.orDefault("") + city?.content.orDefault("") + area?.content.orDefault(""))
                }
            }
        }
    }

    private fun saveAddress() {
        val name = et_name.text.toString()
        val phone = et_phone.text.toString()
        val area = et_country.text.toString()
        val detailAddr = txt_details.text.toString()
        // Checks stop at the first empty field, so only one toast shows per tap; the region check
        // looks at the displayed text, not the ids.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("收件人名字不能为空")
            return
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("手机号码不能为空")
            return
        }
        if (TextUtils.isEmpty(area)) {
            ToastUtil.showToast("所在地区不能为空")
            return
        }
        if (TextUtils.isEmpty(detailAddr)) {
            ToastUtil.showToast("请填写详细地址")
            return
        }

        val url = if (isUpdate) {
            "https://api.app.example/modifyShippingAddress"
        } else {
            "https://api.app.example/createShippingAddress"
        }
        val params = RequestParams()
        params.addParam("user_name", name)
        params.addParam("user_phone_num", phone)
        params.addParam("address_detail", detailAddr)
        params.addParam("province", provinceId)
        params.addParam("city", cityId)
        params.addParam("area", areaId)
        if (isUpdate) {
            params.addParam("seq", addressBean.seq)
        }
        params.addParam("is_default", if (check_default.isChecked) 1 else 0)
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("设置收货地址中...")
        // The dialog is dismissed on both outcomes; only success closes the screen, so the user
        // can retry after an error.
        StringRequest(url, HttpMethod.POST, params).load {
            progressDialog.dismiss()
            if (it.success) {
                ToastUtil.showToast("地址设置成功")
                finish()
            } else {
                ToastUtil.showToast(it.message)
            }
        }
    }


}

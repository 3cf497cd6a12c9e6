/*
 * Links a third-party login to a phone number. The user picks a country and requests a code with
 * type bind. Then the user submits phone and code, along with the unionId and unionType from the
 * launching intent. Both requests build form params from the shared country field and the inputs,
 * create a progress dialog, disable their button and POST; each callback dismisses the dialog. A
 * successful code request starts a 60-tick countdown on the code button. A successful bind starts
 * the main screen and stores the returned token in UserCache.
 */
package cn.jalrenia.userapp.register.bind

import android.os.Bundle
import android.text.TextUtils
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.util.InputFormatter
import cn.jalrenia.userapp.util.country.CountryPicker
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.dialog.ProgressDialog
import com.telreno.base.prefs.UserCache
import com.telreno.base.util.TimerTaskTool
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.http.RequestParams
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.newMainIntent
import com.telreno.logger.navigation.startActivitySafely
import kotlinx.android.synthetic.main.act_bind_phone.*

@PageName(pageName = "绑定手机号")
class BindPhoneActivity : TitleBarActivity() {
    // Country id sent with both requests; defaults to 1 and is overwritten by the picker's choice.
    private var country = 1 // 国家区域

    /**
     * 第三方账号unionId
     */
    private val unionId by lazy { intent.getStringExtra(ExtraKeys.instance.unionIdKey) }

    /**
     * 第三方登录类型
     */
    private val unionType by lazy { intent.getStringExtra(ExtraKeys.instance.unionTypeKey) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_bind_phone)
        setTitleRes(R.string.login_bind_phone)

        txt_country.setOnClickListener {
            // The picker receives the current id and returns the id to send plus the code text to
            // show.
            CountryPicker(this).showPicker(country) { countryId, countryCode ->
                country = countryId
                txt_country.text = countryCode
            }
        }
        txt_verification.setOnClickListener { sendVerifyCode() }
        txt_next.setOnClickListener { bindPhone() }
        // The phone field gets mobile-number formatting, which is why spaces are removed before
        // the phone is sent.
        val formatter = InputFormatter(et_phone, 13)
        formatter.setFormatType(InputFormatter.InputTypes.mobilePhoneNumberType)
    }

    /**
     * 发送手机验证
     */
    private fun sendVerifyCode() {
        val phoneNumber = et_phone.text.toString()
        // Only emptiness is checked here; spaces are stripped when the param is added below.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToastResource(R.string.res_base_input_correct_data)
            return
        }
        // 网络请求
        val params = RequestParams().apply {
            addParam("country", country)
            addParam("phoneNumber", phoneNumber.replace(" ", ""))
            // type bind marks this as the binding flow, as opposed to sign_up in RegisterActivity.
            addParam("type", "bind")
        }
        // 加载框
        val progressDialog = ProgressDialog(this).apply {
            setMessageRes(R.string.login_get_code_ing)
        }
        // 请求执行
        txt_verification.isEnabled = false
        ObjectRequest("https://api.example/login/sendCode", HttpMethod.POST, params, String::class.java).load {
            progressDialog.dismiss()
            if (it.isSuccess) {
                // The label shows 60 minus the tick count; for example, count 1 shows "59s" and
                // count 59 shows "1s".
                val task = TimerTaskTool(60, 1000) { count ->
                    txt_verification.text = (60 - count).toString() + "s"
                    // On the last tick the button is re-enabled and shows the retry text from
                    // resources instead of "0s".
                    if (count == 60) {
                        txt_verification.isEnabled = true
                        txt_verification.setText(R.string.login_receive_code_fail)
                    }
                }.start()
                // The timer is registered as an observer of this activity's lifecycle.
                lifecycle.addObserver(task)
            } else {
                // On failure the button is re-enabled at once and the server message is toasted.
                txt_verification.isEnabled = true
                ToastUtil.showToast(it.message)
            }
        }
    }

    /**
     * 绑定手机号
     */
    private fun bindPhone() {
        // Spaces are removed, so "139 1234 5678" is sent as "13912345678".
        val phoneNumber = et_phone.text.toString().replace(" ", "")
        val code = et_verify.text.toString()
        // Phone and code are both required; the third-party fields are not checked here.
        if (TextUtils.isEmpty(phoneNumber) ||
                TextUtils.isEmpty(code)) {
            ToastUtil.showToastResource(R.string.res_base_input_correct_data)
            return
        }

        // 请求数据
        val params = RequestParams().apply {
            addParam("country", country)
            addParam("phoneNumber", phoneNumber)
            addParam("code", code)
            // unionId and unionType are read lazily from the intent extras on first use;
            // getStringExtra returns null when an extra is absent.
            addParam("unionId", unionId)
            addParam("unionType", unionType)
        }
        // 加载框
        val progressDialog = ProgressDialog(this).apply {
            setMessageRes(R.string.login_bind_phone_ing)
        }
        // 请求执行
        txt_next.isEnabled = false
        // The response data is read as a String; on success that data is the token.
        ObjectRequest("https://api.example/login/bind", HttpMethod.POST, params, String::class.java).load {
            txt_next.isEnabled = true
            progressDialog.dismiss()
            // The server message is toasted only on failure; success navigates without a toast.
            if (it.isSuccess) {
                // Main is started without the argument used at registration, then the token is
                // stored; this activity is not finished here.
                startActivitySafely(ActivityRoutes.instance.newMainIntent())
                UserCache.aesToken = it.data
            } else ToastUtil.showToast(it.message)
        }
    }
}

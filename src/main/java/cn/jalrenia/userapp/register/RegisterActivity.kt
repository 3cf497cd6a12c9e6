/*
 * Registers a new account by phone number. The user picks a country, requests a verification code,
 * then submits phone, code, password and an optional referral code. sendVerifyCode and register
 * each build form params from the shared country field and the on-screen inputs, create a progress
 * dialog, disable their button and POST. Each callback dismisses the dialog. A successful code
 * request starts a 60-tick countdown on the code button. A successful registration stores the
 * returned token in UserCache, opens the main screen and closes this page.
 */
package cn.jalrenia.userapp.register

import android.os.Bundle
import android.text.TextUtils
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.util.InputFormatter
import cn.jalrenia.userapp.util.country.CountryPicker
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.dialog.ProgressDialog
import com.telreno.base.prefs.UserCache
import com.telreno.base.util.PasswordEncryptor
import com.telreno.base.util.TimerTaskTool
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.http.RequestParams
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newMainIntent
import com.telreno.logger.navigation.startActivitySafely
import kotlinx.android.synthetic.main.act_register.*

@PageName(pageName = "注册界面")
class RegisterActivity : TitleBarActivity() {
    // Selected country id, sent with both requests; starts at 1 and is replaced by the picker's
    // choice.
    private var country = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_register)
        setTitleRes(R.string.register)

        // The picker gets the current id and hands back the id to send and the code text to
        // display.
        txt_country.setOnClickListener {
            CountryPicker(this).showPicker(country) { countryId, countryCode ->
                country = countryId
                txt_country.text = countryCode
            }
        }
        txt_verification.setOnClickListener { sendVerifyCode() }
        txt_register.setOnClickListener { register() }

        // The phone field is formatted as a mobile number, so both handlers strip spaces from it
        // before sending.
        val formatter = InputFormatter(et_phone, 13)
        formatter.setFormatType(InputFormatter.InputTypes.mobilePhoneNumberType)
    }

    private fun register() {
        // Spaces are removed here, so an entry such as "138 0013 8000" is sent as "13800138000".
        val phoneNumber = et_phone.text.toString().replace(" ", "")
        val code = et_verify.text.toString()
        val password = et_password.text.toString()
        val recommendCode = et_referral_code.text.toString()

        // The referral code may be empty; phone, code and password are required, and nothing is
        // sent if any is blank.
        if (TextUtils.isEmpty(phoneNumber) ||
                TextUtils.isEmpty(code) ||
                TextUtils.isEmpty(password)) {
            ToastUtil.showToastResource(R.string.res_base_input_correct_data)
            return
        }

        // 请求数据
        val params = RequestParams().apply {
            addParam("country", country)
            addParam("phoneNumber", phoneNumber)
            // The password goes through PasswordEncryptor before being added, so the raw text is
            // not placed in the params.
            addParam("password", PasswordEncryptor.instance.encryptPassword(password))
            addParam("code", code)
            addParam("recommendCode", recommendCode)
        }
        // 加载框
        val progressDialog = ProgressDialog(this).apply {
            setMessage("注册中...")
        }
        // 请求执行
        txt_register.isEnabled = false
        // The response data is read as a String; on success that data is the token saved below.
        ObjectRequest("https://api.example/login/register", HttpMethod.POST, params, String::class.java).load {
            progressDialog.dismiss()
            txt_register.isEnabled = true
            ToastUtil.showToast(it.message)
            // The server message is toasted for both outcomes. Only on success is the token
            // stored, main opened with true and this page finished, so Back does not return here.
            if (it.isSuccess) {
                // 保存用户token
                UserCache.aesToken = it.data
                // 跳转主页
                startActivitySafely(ActivityRoutes.instance.newMainIntent(true))
                finish()
            }
        }
    }

    /**
     * 发送验证码
     */
    private fun sendVerifyCode() {
        // Only emptiness is checked; spaces are stripped later, when the param is added.
        val phoneNumber = et_phone.text.toString()
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToastResource(R.string.res_base_input_correct_data)
            return
        }
        // 请求数据
        val params = RequestParams().apply {
            addParam("country", country)
            addParam("phoneNumber", phoneNumber.replace(" ", ""))
            // type sign_up separates this code request from the bind flow, which sends type bind.
            addParam("type", "sign_up")
        }
        // 加载框
        val progressDialog = ProgressDialog(this).apply {
            setMessage("获取验证码中...")
        }
        // 验证码
        txt_verification.isEnabled = false
        ObjectRequest("https://api.example/login/sendCode", HttpMethod.POST, params, String::class.java).load {
            progressDialog.dismiss()
            if (it.isSuccess) {
                // The callback gets a count, and the label shows 60 minus count; for example,
                // count 15 shows "45s".
                val task = TimerTaskTool(60, 1000) { count ->
                    txt_verification.text = (60 - count).toString() + "s"
                    // At count 60 the button is enabled again and its text is replaced by the
                    // retry prompt, covering the "0s" just set.
                    if (count == 60) {
                        txt_verification.isEnabled = true
                        txt_verification.text = "没收到？再试一次"
                    }
                }.start()
                // Added as an observer of this activity's lifecycle, so start() must return an
                // observer.
                lifecycle.addObserver(task)
            } else {
                txt_verification.isEnabled = true
                ToastUtil.showToast(it.message)
            }
        }
    }
}

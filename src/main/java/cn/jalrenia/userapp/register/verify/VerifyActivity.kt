/*
 * Verifies a phone number by code before password reset, in two server round trips. The chosen
 * country id and the phone number, with formatting spaces stripped, feed both requests. The first
 * request asks the server to send a code and, on success, starts a 60-step countdown on the send
 * view. The second request checks the typed code and, on success, forwards country, number and
 * code to the reset-password screen.
 */
package cn.jalrenia.userapp.register.verify

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.AppResources.ViewIds
import cn.jalrenia.userapp.util.InputFormatter
import cn.jalrenia.userapp.util.country.CountryPicker
import cn.jalrenia.userapp.widget.ClearEditText
import com.telreno.base.dialog.ProgressDialog
import com.telreno.base.util.TimerTaskTool
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.http.RequestParams
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newResetPasswordIntent
import com.telreno.logger.navigation.startActivitySafely
import com.telreno.ui.base.activity.TitleBarActivity

class VerifyActivity : TitleBarActivity() {
    /**
     * Holds the country id returned by the picker rather than its display code; starts at 1 and is
     * sent as "country" in both requests.
     */
    private var countryCode:Int = 1 // 国家编码
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_verify)
        setTitleRes(R.string.login_verify_phone_number)
        findViewById<TextView>(ViewIds.txt_country).setOnClickListener {
            // The lambda's second parameter shadows the field name, so this@VerifyActivity is
            // needed to write the field. The field receives countryId while the view shows the
            // code string.
            CountryPicker(this).showPicker(countryCode) { countryId, countryCode ->
                this@VerifyActivity.countryCode = countryId
                findViewById<TextView>(ViewIds.txt_country).text = countryCode
            }
        }
        findViewById<TextView>(ViewIds.txt_verification).setOnClickListener {
            onSendCodeClicked()
        }
        findViewById<TextView>(ViewIds.txt_next).setOnClickListener{
            onNextClicked()
        }

        // The phone field is formatted as a mobile number with 13 passed as its length limit, and
        // the formatted text can contain spaces.
        InputFormatter(findViewById<ClearEditText>(ViewIds.et_phone), 13)
            .setFormatType(InputFormatter.InputTypes.mobilePhoneNumberType)
    }

    private fun onSendCodeClicked() {
        // Spaces from the formatter are stripped, so "138 0013 8000" is sent as "13800138000".
        val phoneNumber = findViewById<ClearEditText>(ViewIds.et_phone).getText().toString().replace(" ","")
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToastResource(R.string.res_base_input_correct_data)
            return
        }
        val params = RequestParams().apply {
            addParam("country", countryCode)
            addParam("phoneNumber", phoneNumber)
            addParam("type", "find_pw")
        }
        val dialog = ProgressDialog(this)
        dialog.setMessageRes(R.string.login_get_code_ing)
        // The send view stays disabled while the request is pending. Failure re-enables it at
        // once; success leaves it disabled until the countdown reaches 60.
        findViewById<TextView>(ViewIds.txt_verification).isEnabled=false
        ObjectRequest("https://api.example/login/sendCode", HttpMethod.POST, params, String::class.java)
            .load { result ->
                dialog.dismiss()
                if (result.isSuccess) {
                    // 获取成功 60s倒计时
                    val timer = TimerTaskTool(60, 1000) { i ->
                        findViewById<TextView>(ViewIds.txt_verification).text = (60 - i).toString()+"s"
                        if (i == 60){
                            findViewById<TextView>(ViewIds.txt_verification).isEnabled=true
                            findViewById<TextView>(ViewIds.txt_verification).setText(R.string.login_receive_code_fail)
                        }
                    }.start()
                    // The started timer is registered as an observer of this activity's lifecycle.
                    lifecycle.addObserver(timer)
                } else {
                    findViewById<TextView>(ViewIds.txt_verification).isEnabled=true
                        ToastUtil.showToast(result.message)

                }

            }
    }


    private fun onNextClicked() {
        // The number is normalised the same way as when the code was sent, so the verified number
        // matches the one the code went to.
        val phoneNumber = findViewById<ClearEditText>(ViewIds.et_phone).getText().toString().replace(" ","")
        val verifyCode = findViewById<EditText>(ViewIds.et_verify).getText().toString()

        if (TextUtils.isEmpty(phoneNumber)||TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToastResource(R.string.res_base_input_correct_data)
            return
        }

        val params = RequestParams().apply {
            addParam("country", countryCode)
            addParam("phoneNumber", phoneNumber)
            addParam("code", verifyCode)
        }
        val dialog = ProgressDialog(this)
        dialog.setMessageRes(R.string.login_check_in_ing)
//        验证发送验证码
        findViewById<TextView>(ViewIds.txt_next).isEnabled=false
        // The next view is disabled until the response arrives, which blocks duplicate
        // verification requests.
        ObjectRequest(
            "https://api.example/login/verificationCode",
            HttpMethod.POST,
            params, String::class.java
        )
            .load { result ->
                findViewById<TextView>(ViewIds.txt_next).isEnabled=true
                dialog.dismiss()
                if (result.isSuccess) {
                    // Country id, stripped number and code become the extras that the
                    // reset-password screen reads back. finish() then drops this screen from the
                    // back stack.
                    startActivitySafely(this, newResetPasswordIntent(ActivityRoutes.instance,countryCode,phoneNumber, verifyCode))
                    finish()
                } else {
                        ToastUtil.showToast(result.message)
                }
            }
    }

    
}

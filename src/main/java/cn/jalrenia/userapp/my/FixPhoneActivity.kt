/*
 * Lets the user change their bound phone number in two server calls: a POST that asks for a
 * verification code for the entered number with type "update_phone_num", then a PUT that sends the
 * country, number and code. Both calls read the number with spaces removed and share countryId,
 * which the country picker can change. The code must be entered before the change can be
 * submitted. A successful change passes country, number and code to the reset-password screen and
 * closes this one.
 */
package cn.jalrenia.userapp.my

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.util.InputFormatter
import cn.jalrenia.userapp.util.country.CountryPicker
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.dialog.ProgressDialog
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.util.DeviceInfo
import com.telreno.base.util.TimerTaskTool
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.http.RequestParams
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newResetPasswordIntent
import com.telreno.logger.navigation.startActivitySafely
import kotlinx.android.synthetic.main.activity_fix_phone.*

@PageName(pageName = "修改手机号")
class FixPhoneActivity : TitleBarActivity() {


    // Defaults to 1 until the user picks a country. It is passed to the picker as the current
    // selection and sent with both requests.
    private var countryId = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fix_phone)
        setTitle("修改手机号")

        txt_country.setOnClickListener {
            val picker = CountryPicker(this)
            // The picker's callback keeps the chosen id for the requests and shows the country
            // code on the label.
            picker.showPicker(countryId) { id, countryCode ->
                countryId = id
                txt_country.text = countryCode
            }

        }
        txt_get_verification.setOnClickListener {
            sendVerificationCode()
        }
        txt_ok.setOnClickListener {
            submitPhoneChange()
        }
        val formatter = InputFormatter(et_phone, 13)
        formatter.setFormatType(InputFormatter.InputTypes.mobilePhoneNumberType)

        txt_get_verification.setRoundBackground(DeviceInfo.dpToPx(4), Color.parseColor("#EE6807"))
    }

    /*
        获取验证码
     */
    private fun sendVerificationCode() {
        // Only empty input is rejected here. Spaces are stripped, as for the change request.
        val number = et_phone.text.toString().replace(" ", "")
        if (TextUtils.isEmpty(number)) {
            ToastUtil.showToastResource(R.string.res_base_input_correct_data)
            return
        }

        val params = RequestParams()
        params.addParam("country", countryId)
        params.addParam("phoneNumber", number)
        params.addParam("type", "update_phone_num")

        val dialog = ProgressDialog(this)
        dialog.setMessage("获取验证码中...")
        // The button is disabled before the request, so repeated taps cannot send more code
        // requests while one is pending.
        txt_get_verification.isEnabled = false

        val request = ObjectRequest("https://api.app.example/login/sendCode", HttpMethod.POST, params, String::class.java)
        request.load {
            // On success the button stays disabled until the countdown ends.
            txt_get_verification.isEnabled = !it.success
            dialog.dismiss()
            if (it.success) {
                val time = 60

                // Ticks every 1000 ms up to 60. The label shows the seconds left, e.g. count
                // 15 shows "45s". At 60 the button is re-enabled with a retry label.
                TimerTaskTool(time, 1000) { count ->

                    txt_get_verification.text = "${time - count}s"

                    if (count == time) {
                        txt_get_verification.isEnabled = true
                        txt_get_verification.text = "没收到？再试一次"
                    }

                }.start().run {
                    // The running timer is added as an observer of this activity's lifecycle.
                    lifecycle.addObserver(this)
                }
            } else {
                ToastUtil.showToast(it.message)
            }
        }

    }

    /*
        提交更换绑定
     */
    private fun submitPhoneChange() {
        val number = et_phone.text.toString().replace(" ", "")
        val verification = et_verification.text.toString()

        // Only presence is checked: any non-empty number and code are sent, and the server decides
        // whether they match.
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(verification)) {
            ToastUtil.showToastResource(R.string.res_base_input_correct_data)
            return
        }

        val params = RequestParams()
        params.addParam("country", countryId)
        params.addParam("phoneNumber", number)
        params.addParam("code", verification)
        val dialog = ProgressDialog(this)
        dialog.setMessage("校验中...")
        // The button stays disabled while the request is pending and is re-enabled on success or
        // failure.
        txt_ok.isEnabled = false

        val request = ObjectRequest("https://api.app.example/modifyPhoneNumber", HttpMethod.PUT, params, String::class.java)
        request.load {
            txt_ok.isEnabled = true
            dialog.dismiss()
            if (it.success) {
                // The reset-password screen gets the same country id, stripped number and code.
                // finish() removes this screen from the back stack.
                startActivitySafely(this, ActivityRoutes.instance.newResetPasswordIntent(countryId, number, verification))
                finish()
            } else {
                ToastUtil.showToast(it.message)
            }
        }
    }


}

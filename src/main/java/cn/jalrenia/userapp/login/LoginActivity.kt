/*
 * Signs a user in by phone number with either a password or an SMS code, or through QQ or WeChat
 * authorization, and opens the main screen once the server returns a token. A non-empty
 * UserCache.aesToken at start skips the screen entirely, and each successful login path writes
 * that token right after starting the main screen. The QQ result comes back through
 * onActivityResult into qqListener, while the WeChat result arrives as an EventBus event, and both
 * end in requestSocialLogin. The countryCode field, set by the picker, is sent with both the code
 * request and the phone login request.
 */
package cn.jalrenia.userapp.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.share.ShareHelper
import cn.jalrenia.userapp.util.InputFormatter
import cn.jalrenia.userapp.util.country.CountryPicker
import cn.jalrenia.userapp.widget.ClearEditText
import cn.jalrenia.userapp.wxapi.WxApiHelper
import cn.jalrenia.userapp.wxapi.WxAuthInfo
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.telreno.ui.base.activity.BaseActivity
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
import com.telreno.logger.navigation.newBindPhoneIntent
import com.telreno.logger.navigation.newMainIntent
import com.telreno.logger.navigation.newRegisterIntent
import com.telreno.logger.navigation.newVerifyIntent
import com.telreno.logger.navigation.startActivitySafely
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

@PageName(pageName = "登录界面")
class LoginActivity: BaseActivity() {

    /**
     * Holds the first value the country picker passes back, not the label shown on screen; it
     * starts at 1 and is sent as the country parameter.
     */
    private var countryCode = 1

    private val qqListener = object : IUiListener {
        override fun onComplete(response: Any?) {
            val result = response?.toString()
            if (result.isNullOrEmpty()) {
                ToastUtil.showToastResource(R.string.qq_authorization_fail)
                return
            }
            // Maps the QQ fields onto requestSocialLogin: openid fills both token and openid,
            // access_token is passed as openkey, and pf as pf; optString turns any missing key
            // into an empty string.
            result?.run {
                val jsonObject = JSONObject(this)
                val openId = jsonObject.optString("openid")
                val token = jsonObject.optString("access_token")
                val pf = jsonObject.optString("pf")
                requestSocialLogin("qq", openId, openId, token, pf)
            }
        }

        override fun onCancel() {}

        override fun onError(error: UiError?) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before the early return, so the unregister in onDestroy always has
        // a matching registration, even when the screen finishes at once.
        EventBus.getDefault().register(this)
        if (!TextUtils.isEmpty(UserCache.aesToken)) {
            startActivitySafely(this, ActivityRoutes.instance.newMainIntent())
            finish()
            return
        }
        setContentView(R.layout.act_login)
        bindViews()
        disableSwipeBack()
    }

    private fun bindViews() {
        findViewById<RadioGroup>(R.id.check_login_way_group).setOnCheckedChangeListener { _, checkId ->

            when (checkId) {
                R.id.check_login_by_password -> {
                    findViewById<EditText>(R.id.et_password).setHint(R.string.login_input_password)
                    findViewById<TextView>(R.id.txt_verification).visibility = View.GONE
                    findViewById<EditText>(R.id.et_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                R.id.check_login_by_phone -> {
                    findViewById<EditText>(R.id.et_password).setHint(R.string.login_input_code)
                    findViewById<TextView>(R.id.txt_verification).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.et_password).inputType = InputType.TYPE_CLASS_TEXT

                }
            }


        }

        // This is set after the listener is attached, so the listener fires and puts the shared
        // field into password mode with its hint.
        findViewById<RadioButton>(R.id.check_login_by_password).isChecked = true

        findViewById<TextView>(R.id.txt_country).setOnClickListener {

            // The callback's second argument only becomes the label text; the first one is what
            // gets stored and sent.
            CountryPicker(this@LoginActivity).showPicker(countryCode){ countryId, countryCode->

                this@LoginActivity.countryCode = countryId
                findViewById<TextView>(R.id.txt_country).text = countryCode

            }


        }

        findViewById<TextView>(R.id.txt_verification).setOnClickListener {
            sendVerificationCode()
        }

        findViewById<TextView>(R.id.txt_register).setOnClickListener {
            startActivitySafely(this@LoginActivity, ActivityRoutes.instance.newRegisterIntent())
        }
        findViewById<TextView>(R.id.txt_login).setOnClickListener {
            submitLogin()
        }

        findViewById<TextView>(R.id.txt_forget_password).setOnClickListener {
            startActivitySafely(this@LoginActivity, ActivityRoutes.instance.newVerifyIntent())
        }

        findViewById<EditText>(R.id.et_password).addTextChangedListener(loginTextWatcher)
        findViewById<ClearEditText>(R.id.et_phone).addTextChangedListener(loginTextWatcher)

        InputFormatter(findViewById<ClearEditText>(R.id.et_phone), 13).setFormatType(InputFormatter.InputTypes.mobilePhoneNumberType)

        findViewById<TextView>(R.id.txt_login_wechat).setOnClickListener {
            WxApiHelper.loginWithWeChat(this)
        }

        findViewById<TextView>(R.id.txt_login_qq).setOnClickListener {
            ShareHelper.login(this, getQqListener())
        }
    }

    fun getQqListener(): IUiListener = qqListener

    /**
     * Only the QQ request code is handed to the SDK, which then reports to qqListener; every
     * result still reaches the base class afterwards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // request code of the QQ login
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)
        }
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Enables the login button only while both fields are non-empty, so phone "138" with an empty
     * password keeps it disabled; one watcher serves both fields. As a property it exists from
     * construction, before onCreate calls bindViews.
     */
    private val loginTextWatcher = object: TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val phone = findViewById<ClearEditText>(R.id.et_phone).text.toString()
            val password = findViewById<EditText>(R.id.et_password).text.toString()
            findViewById<TextView>(R.id.txt_login).isEnabled = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    private fun sendVerificationCode() {
        // Spaces are removed, so an entry typed as "138 0013 8000" is sent as "13800138000";
        // submitLogin strips them the same way.
        val phone = findViewById<ClearEditText>(R.id.et_phone).text.toString().replace(" ", "")

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastResource(R.string.res_base_input_correct_data)
            return
        }

        val params = RequestParams()
        params.addParam("country", countryCode)
        params.addParam("phoneNumber", phone)
        params.addParam("type", "login")

        val progressDialog = ProgressDialog(this)
        progressDialog.setMessageRes(R.string.login_get_code_ing)
        // The button stays disabled through the request and the countdown; the failure branch and
        // the final tick both re-enable it.
        findViewById<TextView>(R.id.txt_verification).isEnabled = false
        ObjectRequest("https://api.example/login/sendCode", HttpMethod.POST, params, String::class.java).load {

            progressDialog.dismiss()

            if (it.success) {

                // The label shows 60 minus the tick value, so tick 1 gives "59s"; at tick 60 the
                // button is enabled again with the retry text.
                TimerTaskTool(60, 1000) {
                    findViewById<TextView>(R.id.txt_verification).text = "${60 - it}s"

                    if (it == 60) {
                        findViewById<TextView>(R.id.txt_verification).isEnabled = true
                        findViewById<TextView>(R.id.txt_verification).setText(R.string.login_receive_code_fail)
                    }
                }.start().apply {
                    lifecycle.addObserver(this)
                }


            } else {
                findViewById<TextView>(R.id.txt_verification).isEnabled = true
                ToastUtil.showToast(it.message)
            }

        }

    }

    private fun submitLogin() {
        // The same field holds either a password or an SMS code depending on the checked radio
        // button. Only a password is encrypted, and the endpoint switches with the mode.
        val isLoginByPassword = findViewById<RadioButton>(R.id.check_login_by_password).isChecked
        val phone = findViewById<ClearEditText>(R.id.et_phone).text.toString().replace(" ", "")
        val password = findViewById<EditText>(R.id.et_password).text.toString()

        val params = RequestParams()
        params.addParam("country", countryCode)
        params.addParam("phoneNumber", phone)
        if (isLoginByPassword) {
            params.addParam("password", PasswordEncryptor.encryptPassword(password))
        } else {
            params.addParam("code", password)
        }

        val url = if (isLoginByPassword) "https://api.example/login/password" else "https://api.example/login/code"

        val progressDialog = ProgressDialog(this@LoginActivity)
        progressDialog.setMessageRes(R.string.login_ing)
        ObjectRequest(url, HttpMethod.POST, params, String::class.java).load {
            progressDialog.dismiss()
            if (it.success) {
                // The token saved here is what onCreate checks to skip this screen on a later
                // launch.
                startActivitySafely(this, ActivityRoutes.instance.newMainIntent())
                UserCache.aesToken = it.data
            } else {
                ToastUtil.showToast(it.message)
            }
        }

    }

    /**
     * This runs on the main thread because it shows toasts and starts activities. The WeChat code
     * is sent as the token, with no openid, openkey or pf.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWechatLoginEvent(event: WxAuthInfo) {
        if (!event.success) {
            ToastUtil.showToastResource(R.string.wechat_authorization_fail)
            return
        }
        requestSocialLogin("weixin", event.code)
        // Removal happens only on the success path, after the code has been sent; a failed event
        // returns before reaching it.
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Optional fields are added only when non-null, so a WeChat call sends just token and type.
     */
    private fun requestSocialLogin(type: String, token: String, openid: String? = null, openkey: String? = null, pf: String? = null) {
        val params = RequestParams()
        params.addParam("token", token)
        params.addParam("type", type)
        if (openid != null) {
            params.addParam("openid", openid)
        }

        if (null != openkey) {
            params.addParam("openkey", openkey)
        }
        if (pf != null) {
            params.addParam("pf", pf)
        }
        ObjectRequest("https://api.example/login/social", HttpMethod.POST, params, WechatLoginResult::class.java).load {
            if (it.success) {
                val result = it.data
                // A null body or any isBind other than 1 counts as not bound. No token is stored
                // then, and the phone-binding screen opens only if a unionid is present.
                if (result?.isBind != 1) {
                    // not bound yet: continue with binding a phone number
                    result?.unionid?.let { startActivitySafely(this, ActivityRoutes.instance.newBindPhoneIntent(type, it)) }
                    return@load
                }
                startActivitySafely(this, ActivityRoutes.instance.newMainIntent())
                // The social-login token is stored the same way as in submitLogin, after
                // navigation has started.
                UserCache.aesToken = result?.token
            } else {
                ToastUtil.showToast(it.message)
            }
        }
    }
}

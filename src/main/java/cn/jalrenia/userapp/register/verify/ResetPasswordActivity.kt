/*
 * Collects a new password twice and posts it to the reset-password endpoint, together with the
 * country, verification code and phone number carried in the launching intent. A click on the
 * confirm view checks that both fields are non-empty, encrypts each password and sends all five
 * parameters in one POST. The confirm view stays disabled until the response arrives. Success
 * opens the login screen and closes this one, and failure shows the server's message.
 */
package cn.jalrenia.userapp.register.verify

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.AppResources.ViewIds
import cn.jalrenia.userapp.login.LoginActivity
import com.telreno.base.dialog.ProgressDialog
import com.telreno.base.util.PasswordEncryptor
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.http.RequestParams
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.startActivitySafely
import com.telreno.ui.base.activity.TitleBarActivity

class ResetPasswordActivity : TitleBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_reset_password)
        setTitle("设置新密码")

        findViewById<TextView>(ViewIds.txt_ok).setOnClickListener {
            onConfirmClicked()
        }
    }

    private fun onConfirmClicked() {
        val password = findViewById<EditText>(ViewIds.et_password).getText().toString()
        val repeatPassword = findViewById<EditText>(ViewIds.et_confirm_password).getText().toString()

        // TextUtils.isEmpty only rejects zero-length text, so whitespace-only input passes this
        // check.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(repeatPassword)) {
            ToastUtil.showToastResource(R.string.res_base_input_correct_data)
            return
        }

        val params = RequestParams().apply {
            // getIntExtra falls back to 0 when the launching intent has no country extra.
            addParam("country", intent.getIntExtra(ExtraKeys.instance.countryKey, 0))
            addParam("code", intent.getStringExtra(ExtraKeys.instance.codeKey))
            addParam("phoneNumber", intent.getStringExtra(ExtraKeys.instance.phoneNumberKey))
        }
        // Each entry is encrypted on its own and both are sent; the two entries are not compared
        // with each other here.
        params.addParam(
            "password",
            PasswordEncryptor.instance.encryptPassword(password)
        )
        params.addParam(
            "repeatPassword",
            PasswordEncryptor.instance.encryptPassword(repeatPassword)
        )
        val loadView = ProgressDialog(this)
        loadView.setMessage("修改密码中...")
        // Disabling the confirm view until the callback re-enables it prevents a second submission
        // while one request is pending.
        findViewById<TextView>(ViewIds.txt_ok).isEnabled=false
        ObjectRequest(
            "https://api.example/login/resetPassword",
            HttpMethod.POST,
            params, String::class.java
        )
            .load { result ->
                findViewById<TextView>(ViewIds.txt_ok).isEnabled=true
                loadView.dismiss()
                if (result.isSuccess) {
                    // finish() removes this screen, so Back from the login screen does not return
                    // to the reset form.
                    startActivitySafely(this, Intent(this, LoginActivity::class.java))
                    finish()
                } else {
                        ToastUtil.showToast(result.message)
                }
            }
    }
}

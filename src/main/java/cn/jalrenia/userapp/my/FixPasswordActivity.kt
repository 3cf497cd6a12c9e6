/*
 * Reads the old password and the new one typed twice, then checks them locally. It encrypts all
 * three values and sends them in a PUT request. When the response arrives it dismisses the dialog,
 * and on success it closes the screen.
 */
package cn.jalrenia.userapp.my

import android.os.Bundle
import android.text.TextUtils
import cn.jalrenia.userapp.R
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.dialog.ProgressDialog
import com.telreno.base.util.PasswordEncryptor
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.http.RequestParams
import kotlinx.android.synthetic.main.activity_fix_password.*

@PageName(pageName = "修改密码")
class FixPasswordActivity : TitleBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fix_password)
        setTitle("修改密码")
        btn_ok.setOnClickListener { submitPassword() }
    }

    private fun submitPassword() {
        val password = et_password.text.toString()
        val password1 = et_new_password1.text.toString()
        val password2 = et_new_password2.text.toString()

        // Checks only for empty text; input is not trimmed, so a field containing only spaces
        // passes.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) {
            ToastUtil.showToast("请填写正确的数据")
            return
        }

        // Compares the raw text before encryption.
        if (password1 != password2) {
            ToastUtil.showToast("两次密码不一致")
            return
        }

        val params = RequestParams()
        params.addParam("oldpassword", PasswordEncryptor.instance.encryptPassword(password))
        params.addParam("newpassword", PasswordEncryptor.instance.encryptPassword(password1))
        // The confirmation is sent as well, even though it already matched locally.
        params.addParam("confirmPassword", PasswordEncryptor.instance.encryptPassword(password2))

        val dialog = ProgressDialog(this)
        dialog.setMessage("修改密码中...")
        ObjectRequest("https://api.service.example/modifyPassword",
                HttpMethod.PUT, params, String::class.java).load {
            // Dismissed before the result is checked, so this happens on both success and failure.
            dialog.dismiss()
            if (it.success) {
                ToastUtil.showToast("密码修改成功")
                // The screen closes only on success; on failure the fields stay filled so the user
                // can retry.
                finish()
            } else {
                ToastUtil.showToast(it.message)
            }
        }
    }
}

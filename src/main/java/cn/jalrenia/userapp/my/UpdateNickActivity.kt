/*
 * Edits the user's nickname. onCreate fills the text field with the nickname passed in the intent,
 * and the title bar's operate button sends the field's current text in a PUT request as the
 * "nickname" parameter. Empty text is refused with a toast and nothing is sent. The activity
 * finishes only once the server reports success.
 */
package cn.jalrenia.userapp.my

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import cn.jalrenia.userapp.AppResources.ViewIds
import cn.jalrenia.userapp.R
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.dialog.ProgressDialog
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.RequestParams
import com.telreno.http.StringRequest
import com.telreno.logger.navigation.ExtraKeys

@PageName(pageName = "修改昵称")
class UpdateNickActivity : TitleBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edinick_name)
        setTitleRes(R.string.info_nick)
        setOperateTextRes(R.string.finish)

        // If the extra is absent, the field starts empty and the user types a new name.
        findViewById<EditText>(ViewIds.et_nick).let {
            it.setText(intent.getStringExtra(ExtraKeys.instance.nickKey))
        }
    }

    override fun onOperateClicked() {
        val et = findViewById<EditText>(ViewIds.et_nick)
        val nickName = et.text.toString()
        // TextUtils.isEmpty only checks for null or zero length, so a nickname of only spaces
        // passes and is sent as typed.
        if (!TextUtils.isEmpty(nickName)) {
            val params = RequestParams()
            params.addParam("nickname", nickName)
            val progressDialog = ProgressDialog(this)
            progressDialog.setMessageRes(R.string.info_update_ing)
            StringRequest("https://api.example/modifyUserInfo", HttpMethod.PUT, params).load {
                // The dialog is closed before the result toast whether the request succeeded or
                // not.
                progressDialog.dismiss()
                if (it.isSuccess) {
                    ToastUtil.showToastResource(R.string.info_update_success)
                    finish()
                } else {
                    ToastUtil.showToast(it.message)
                }
            }
        } else {
            ToastUtil.showToastResource(R.string.info_nick_enable_null)
        }
    }

}

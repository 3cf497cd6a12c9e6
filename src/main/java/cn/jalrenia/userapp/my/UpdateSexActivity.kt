/*
 * Lets the user choose a gender from two radio buttons and saves it to the server. onCreate
 * pre-checks the button matching the "male" or "female" string passed in the intent.
 * onOperateClicked maps the checked button back to that string, refuses an empty choice with a
 * toast, and sends the value as the "gender" parameter of a PUT request. The activity closes only
 * once the server reports success.
 */
package cn.jalrenia.userapp.my

import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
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

@PageName(pageName = "修改性别")
class UpdateSexActivity : TitleBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edisex)
        setTitleRes(R.string.info_sex)
        setOperateTextRes(R.string.finish)

        // Only the exact strings "male" and "female" pre-check a button. Any other value, or no
        // extra, leaves both unchecked.
        var gender = intent.getStringExtra(ExtraKeys.instance.sexKey)
        gender?.let {
            when (it) {
                "male" -> {
                    findViewById<RadioButton>(ViewIds.check_boy).isChecked = true
                }
                "female" -> {
                    findViewById<RadioButton>(ViewIds.check_girl).isChecked = true
                }
            }
        }
    }

    override fun onOperateClicked() {
        val sexSelectId = findViewById<RadioGroup>(ViewIds.check_sex).checkedRadioButtonId
        // The empty string marks "nothing checked". That covers checkedRadioButtonId being -1 or
        // any id other than the two buttons, and it is what the check below tests for.
        val gender = when (sexSelectId) {
            R.id.check_boy -> "male"
            R.id.check_girl -> "female"
            else -> ""
        }
        if (gender == "") {
            ToastUtil.showToastResource(R.string.info_please_select_sex)
            return
        }

        val params = RequestParams()
        params.addParam("gender", gender)

        // The progress dialog is dismissed in the callback before the result toast, on both
        // success and failure.
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessageRes(R.string.info_update_ing)
        StringRequest("https://api.example/modifyUserInfo", HttpMethod.PUT, params).load {
            progressDialog.dismiss()
            // Success closes the screen. Failure keeps it open and shows the server's message, so
            // the user can pick again and resend.
            if (it.isSuccess) {
                ToastUtil.showToastResource(R.string.info_update_success)
                finish()
            } else {
                ToastUtil.showToast(it.message)
            }
        }
    }

}

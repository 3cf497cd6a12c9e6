/*
 * Lets the user pick a marital status from three radio buttons and saves it to the server as a
 * numeric code. onCreate only pre-checks the button matching the code passed in the launching
 * intent. When the title bar's operate button is tapped, onOperateClicked turns the checked button
 * into the code, refuses to go on if nothing is checked, and sends a PUT request. The activity
 * closes only after the server reports success.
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

@PageName(pageName = "婚姻状态")
class UpdateMarryActivity : TitleBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edimarrige)
        setTitleRes(R.string.info_marital_state)
        setOperateTextRes(R.string.finish)

        // The extra is expected to be "0", "1" or "2". A null extra or any other value leaves
        // every button unchecked, so the user must pick one before saving.
        var marriage = intent.getStringExtra(ExtraKeys.instance.marryKey)
        marriage?.let {
            when (it) {
                "0" -> {
                    findViewById<RadioButton>(ViewIds.check_single).isChecked = true
                }

                "1" -> {
                    findViewById<RadioButton>(ViewIds.check_love).isChecked = true
                }

                "2" -> {
                    findViewById<RadioButton>(ViewIds.check_married).isChecked = true
                }
            }
        }
    }

    override fun onOperateClicked() {
        val marrigeSelectId = findViewById<RadioGroup>(ViewIds.check_result).checkedRadioButtonId
        // Maps the checked button back to the codes read in onCreate. checkedRadioButtonId is -1
        // when no button is checked, which falls through to else. For example, with check_love
        // checked is_married becomes 1 and is sent as "1".
        val is_married = when (marrigeSelectId) {
            R.id.check_single ->
                0

            R.id.check_love ->
                1

            R.id.check_married ->
                2

            else ->
                -1
        }
        // A missing choice stops here with a toast, so no request is sent without a valid code.
        if (is_married == -1) {
            ToastUtil.showToastResource(R.string.info_select_marital_state)
            return
        }

        val params = RequestParams()
        params.addParam("is_married", is_married.toString())

        val progressDialog = ProgressDialog(this)
        progressDialog.setMessageRes(R.string.info_update_ing)
        StringRequest("https://api.example/modifyUserInfo", HttpMethod.PUT, params).load {
            // The dialog is dismissed before either toast, whatever the outcome.
            progressDialog.dismiss()
            // On failure the screen stays open and shows the server's message, so the user can
            // change the choice and retry.
            if (it.isSuccess) {
                ToastUtil.showToastResource(R.string.info_update_success)
                finish()
            } else {
                ToastUtil.showToast(it.message)
            }
        }
    }

}

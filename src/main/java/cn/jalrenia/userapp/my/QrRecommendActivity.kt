/*
 * Shows a recommender code passed in through the intent and submits it to the server when the user
 * confirms. The code is read lazily from the extra, shown in txt_code, and sent as
 * recommender_code in a PUT request. On success a toast appears and the screen closes; on failure
 * a toast shows the server message and the screen stays open.
 */
package cn.jalrenia.userapp.my

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import cn.jalrenia.userapp.AppResources
import cn.jalrenia.userapp.R
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.util.DeviceInfo
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.RequestParams
import com.telreno.http.StringRequest
import com.telreno.logger.navigation.ExtraKeys

/**
 * 提交推荐人的推荐码
 */
class QrRecommendActivity : TitleBarActivity() {
    /**
     * Stays null when the extra is absent, and the click handler then does nothing.
     */
    private val code by lazy { intent.getStringExtra(ExtraKeys.instance.getCodeKey()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_qr_recommend)

        setTitleRes(R.string.my_recommended_code)

        findViewById<TextView>(AppResources.ViewIds.txt_code).apply {
            setRoundBackground(DeviceInfo.dpToPx(4), Color.parseColor("#DEDFE1"))
        }

        findViewById<TextView>(AppResources.ViewIds.btn_ok).setOnClickListener {
            if (code == null) return@setOnClickListener
            val params = RequestParams()
            params.addParam("recommender_code", code)
            StringRequest("https://api.app.example/user/recommend-user",
                    HttpMethod.PUT, params).load {
                if (it.success) {
                    ToastUtil.showToastResource(R.string.qr_recommend_success)
                    finish()
                } else {
                    ToastUtil.showToast(it.message)
                }
            }
        }

        // A null code leaves the label empty.
        findViewById<TextView>(AppResources.ViewIds.txt_code).text = code
    }
}

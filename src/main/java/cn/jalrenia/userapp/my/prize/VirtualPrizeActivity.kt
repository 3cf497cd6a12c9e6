/*
 * Shows the details of one virtual prize. On creation the screen reads the prize id from its
 * intent and sends a GET request with that id as the seq parameter. When the response succeeds
 * with data, the returned PrizeBean fills the layout's text views; a failed response shows its
 * message as a toast instead. Timestamps arrive in seconds and are converted to milliseconds
 * before formatting.
 */
package cn.jalrenia.userapp.my.prize

import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import cn.jalrenia.userapp.AppResources
import cn.jalrenia.userapp.R
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.util.DeviceInfo
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.http.RequestParams
import com.telreno.logger.navigation.ExtraKeys
import java.text.SimpleDateFormat

@PageName(pageName = "虚拟奖详情页")
class VirtualPrizeActivity : TitleBarActivity() {

    /**
     * Read on first use, which happens inside loadPrizeDetail; a missing extra gives 0, and that 0
     * is still sent as the request's seq.
     */
    val id: Int by lazy {
        intent.getIntExtra(ExtraKeys.idKey, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_virtual_prize)
        setTitle("奖品详情")
        loadPrizeDetail()
    }


    private fun bindPrize(prizeBean: PrizeBean) {
        findViewById<TextView>(AppResources.ViewIds.txt_title).text = "恭喜您," +
                "获得${prizeBean.prize}"
        findViewById<TextView>(AppResources.ViewIds.txt_code).run {
            text = prizeBean.use_code
        }

        // Validity dates are shown only when start_at is positive. Each value is multiplied by
        // 1000 because the formatter expects milliseconds, so 86400 becomes 86400000, one day
        // after the epoch.
        val sdf = SimpleDateFormat("yyyy年MM月dd号")
        if(prizeBean.start_at > 0) {
            findViewById<TextView>(AppResources.ViewIds.txt_validity_time).text = "有效期 :  ${sdf.format(prizeBean.start_at * 1000)}-${sdf.format(prizeBean.end_at * 1000)}"
        }

        findViewById<TextView>(AppResources.ViewIds.txt_name).text = prizeBean.prize
        findViewById<TextView>(AppResources.ViewIds.txt_state).apply {
            setRoundBackground(this, DeviceInfo.dpToPx(4), Color.parseColor("#EAEAEA"))
        }

        findViewById<TextView>(AppResources.ViewIds.txt_source).text = "奖品来源: ${prizeBean.title}"
        findViewById<TextView>(AppResources.ViewIds.txt_time).text = "获奖时间:${SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(prizeBean.created_at*1000)}"
        findViewById<TextView>(AppResources.ViewIds.txt_code).apply {
            setRoundBackground(this, DeviceInfo.dpToPx(4), Color.WHITE)
        }
        val layout_content = findViewById<LinearLayout>(AppResources.ViewIds.layout_content)
        setRoundBackground(layout_content, DeviceInfo.dpToPx(5), Color.parseColor("#F8F8F8"))
    }

    private fun loadPrizeDetail() {
        val params = RequestParams()
        params.addParam("seq", id)
        ObjectRequest("https://api.service.example/winnerRecordDetail",
                method = HttpMethod.GET,
                params = params,
                classType = PrizeBean::class.java)
                .load { result ->
                    if(result.success) {
                        // A successful result with no data leaves the screen unbound and shows no
                        // message.
                        result.data?.let {
                            bindPrize(it)
                        }
                    } else {
                        ToastUtil.showToast(result.message)
                    }
                }
    }
}

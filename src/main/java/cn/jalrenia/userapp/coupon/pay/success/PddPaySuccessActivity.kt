/*
 * Shows the result screen after paying into a group deal. It reads the group id from the intent (0
 * when absent) and asks the view model to load details in onCreate. When payResult changes, it
 * fills the description, member avatars and share buttons. The title bar's operate button opens
 * the rule page. Back reopens the join screen only when details have loaded.
 */
package cn.jalrenia.userapp.coupon.pay.success

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.coupon.pdd.join.JoinPddActivity
import cn.jalrenia.userapp.data.ShareBean
import cn.jalrenia.userapp.share.ShareHelper
import cn.jalrenia.userapp.wxapi.WxApiHelper
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.telreno.analytics.PageName
import com.telreno.base.util.AppContext
import com.telreno.base.util.DeviceInfo
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.newWebViewIntent
import com.telreno.logger.navigation.startActivitySafely
import com.telreno.ui.base.activity.TitleBarActivity
import kotlinx.android.synthetic.main.act_pdd_pay_success.*

//pdd支付成功
@PageName(pageName = "拼豆豆支付成功")
class PddPaySuccessActivity : TitleBarActivity() {
    val viewModel by lazy {
        ViewModelProviders.of(this).get(PddPaySuccessViewModel::class.java)
    }
    val id by lazy {
        intent.getIntExtra(ExtraKeys.idKey, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_pdd_pay_success)
        setTitleRes(R.string.coupon_join_pdd)
        setOperateImage(R.drawable.pdd_question)
        // This runs on every onCreate, so a rotation fetches again through the same retained view
        // model.
        viewModel.loadDetails(id)
        observeDetails()

    }

    // A null share or url leaves the share buttons without click listeners.
    private fun showShare(share: ShareBean?) {
        share ?: return
        val title = share.title ?: ""
        val url = share.url ?: return
        val description = share.description ?: ""

        txt_share_wechat.setOnClickListener {
            WxApiHelper.shareWebpage(this, url, title, description, WxApiHelper.ShareType.WX)
        }
        txt_share_wechat_moments.setOnClickListener {
            WxApiHelper.shareWebpage(this, url, title, description, WxApiHelper.ShareType.COMMENTS)
        }
        txt_share_qq.setOnClickListener {
            ShareHelper.shareWebPage(this, title, description, url, null, null)
        }
    }

    override fun onOperateClicked() {
        // payResult is null before the load finishes or after a failed load, so the button does
        // nothing then.
        val ruleUrl = viewModel.payResult.value?.ruleUrl
        if (!TextUtils.isEmpty(ruleUrl)) {
            startActivitySafely(ActivityRoutes.newWebViewIntent(ruleUrl))
        }
    }

    override fun onBackClicked() {
        // A pending or failed load skips reopening JoinPddActivity, but the activity still
        // finishes.
        if (viewModel.payResult.value != null) {
            startActivitySafely(Intent(this, JoinPddActivity::class.java).apply {
                putExtra(ExtraKeys.idKey, id)
            })
        }
        finish()
    }

    private fun observeDetails() {
        viewModel.payResult.observe(this, Observer {
            if (it != null) {
                // timeLeft is in seconds, so 90 becomes 90000 ms before the library formats it
                // with at most four units.
                val formatTimeSpan = ConvertUtils.millis2FitTimeSpan(it.timeLeft * 1000, 4)
                // A null or empty formatting result becomes a single space before it is appended.
                val timeLeft = if (TextUtils.isEmpty(formatTimeSpan)) " " else formatTimeSpan

                // The sentence is built in pieces: plain text, the coloured needNum count, more
                // text, the coloured time, then the ending. Setting text first clears any earlier
                // render.
                txt_describe.text = "还限"
                txt_describe.append(SpanUtils().append(it.needNum.toString() + "个").setForegroundColor(AppContext.instance.getColor(R.color.home_special_text_color)).create())
                txt_describe.append("名额即可获得优惠\n")
                txt_describe.append(SpanUtils().append(timeLeft).setForegroundColor(AppContext.instance.getColor(R.color.home_special_text_color)).create())
                txt_describe.append("后结束")

                // The member list may be null; the group size is passed alongside it with a 10 dp
                // margin.
                layout_user.setAvatars(it.user, it.groupSize, margin = DeviceInfo.dpToPx(10))

                showShare(it.share)
            }
        })
    }
}

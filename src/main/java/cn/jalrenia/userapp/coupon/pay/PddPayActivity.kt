/*
 * Runs a payment screen: onCreate asks the view model for order details by the intent's id, and
 * LiveData observers render those details and the selected method. The pay button sends the order
 * id to the endpoint of the chosen method and passes the reply to the WeChat helper or the Alipay
 * SDK. Any Flag(true) on EventBus opens the success screen, because the activity is registered
 * from onCreate to onDestroy.
 */
package cn.jalrenia.userapp.coupon.pay

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.Html
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.model.Flag
import cn.jalrenia.userapp.coupon.pay.success.PddPaySuccessActivity
import cn.jalrenia.userapp.util.CurrencySymbol
import cn.jalrenia.userapp.wxapi.WxApiHelper
import com.alipay.sdk.app.PayTask
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.FontManager
import com.telreno.base.ext.setVisible
import com.telreno.base.util.BackgroundTask
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.http.RequestParams
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.startActivitySafely
import kotlinx.android.synthetic.main.act_pdd_pay.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@PageName(pageName="拼豆豆支付界面")
class PddPayActivity : TitleBarActivity() {

    private val viewModel by lazy { ViewModelProviders.of(this).get(PddPayViewModel::class.java) }

    /**
     * Defaults to true without the extra, which picks the owner request and sends the id as
     * product_id.
     */
    private val isCreate by lazy { intent.getBooleanExtra(ExtraKeys.isCreateKey, true) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_pdd_pay)
        setTitleRes(R.string.coupon_pay_deposit)
        initViews()
        // Paired with unregister in onDestroy; in between, onPayEvent receives Flag events.
        EventBus.getDefault().register(this)
        // A missing id extra becomes 0 and is still requested.
        val id = intent.getIntExtra(ExtraKeys.idKey, 0)
        viewModel.requestGroupOn(id, isCreate)
    }

    private fun initViews() {
        FontManager.applyFont(FontManager.FontType.REGULAR, txt_amount)
        // Clicks only set payWay; the selection marks follow through the observer below.
        layout_pay_wechat.setOnClickListener { viewModel.payWay.setValue(PayWay.WECHAT) }
        layout_pay_ali.setOnClickListener { viewModel.payWay.setValue(PayWay.A_LI) }
        txt_ping.setOnClickListener {
            val params = RequestParams()
            params.addParam("type", "groupon")
            // Taken from the last loaded details, so it is null until they arrive.
            params.addParam("id", viewModel.payDetails.value?.id)
            when (viewModel.payWay.value) {
                PayWay.WECHAT -> {
                    ObjectRequest("https://api.example/pay/weixinPay", HttpMethod.POST, params, WechatPayBean::class.java).load {
                        if (it.success) {
                            // A success without data returns from the load block without calling
                            // the helper.
                            WxApiHelper.pay(this, it.data ?: return@load)
                        } else {
                            ToastUtil.showToast(it.message);
                        }
                    }
                }
                PayWay.A_LI -> {
                    ObjectRequest("https://api.example/pay/alipay", HttpMethod.POST, params, String::class.java).load {
                        if (it.success) {
                            BackgroundTask.runInBackground({
                                //需要网络请求，所以这个写在后台的线程
                                val result = PayTask(this).payV2(it.data, true)
                                // Any other status ends here with no toast and no event.
                                if ("9000" == result["resultStatus"]) {//支付成功的标志
                                    // The event, not a direct start, reaches onPayEvent on the
                                    // main thread, which then opens the success screen.
                                    EventBus.getDefault().post(Flag(true))
                                }
                            }, { })

                        } else {
                            ToastUtil.showToast(it.message);
                        }
                    }
                }
                // With no method chosen the tap does nothing; the view model's init sets WECHAT
                // first.
                null -> {}
            }
        }
        viewModel.payWay.observe(this, Observer { payWay ->
            if (payWay == null) {
                return@Observer
            }
            view_pay_ali_flag.setVisible(payWay == PayWay.A_LI)
            view_pay_wechat_flag.setVisible(payWay == PayWay.WECHAT)
        })

        viewModel.payDetails.observe(this, Observer { details ->
            if (details == null) {
                return@Observer
            }
            txt_name.text = "${details.shopName}-${details.priductName}"
            // Html.fromHtml turns the rule's markup into styled text.
            txt_rule.setText(Html.fromHtml(details.rule))
            // The amount string is shown as received, only prefixed with the currency symbol.
            txt_amount.text = "${CurrencySymbol.currencySymbol}${details.amount}"
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayEvent(event: Flag) {
        if (event.flag) {
            val intent = Intent(this, PddPaySuccessActivity::class.java)
            intent.putExtra(ExtraKeys.idKey, viewModel?.payDetails?.value?.id)
            startActivitySafely(this, intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}

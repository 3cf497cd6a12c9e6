/*
 * Shows whether the user's QQ and WeChat accounts are bound and lets the user bind or unbind each
 * one. On creation it fetches the binding state with a GET, marks the two check images and
 * nicknames, and then installs click listeners that call toggleBinding with the opposite of the
 * current state. QQ binding goes through ShareHelper.login; the result comes back in
 * onActivityResult, which hands it to qqLoginListener. WeChat binding result arrives as a
 * WxAuthInfo EventBus event, which is why the activity registers in onCreate and unregisters in
 * onDestroy. Both paths end in requestBind, which POSTs and then reloads the state, while
 * unbinding sends a DELETE.
 */
package cn.jalrenia.userapp.my

import android.content.Intent
import android.os.Bundle
import android.support.annotation.Keep
import android.text.TextUtils
import android.util.Log
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.share.ShareHelper
import cn.jalrenia.userapp.wxapi.WxApiHelper
import cn.jalrenia.userapp.wxapi.WxAuthInfo
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.telreno.analytics.PageName
import com.telreno.base.dialog.ProgressDialog
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ListRequest
import com.telreno.http.ObjectRequest
import com.telreno.http.RequestParams
import com.telreno.ui.base.activity.TitleBarActivity
import kotlinx.android.synthetic.main.act_my_bind_chat_account.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

@PageName(pageName = "社交账号绑定")
class BindChatAccountActivity : TitleBarActivity() {
    /**
     * Response shape of the binding-state GET; each nickname is displayed only when its matching
     * bind flag is true.
     */
    @Keep
    class ChatBean {
        var qqNickname = ""
        var qqBind = false
        var weixinBind = false
        var weixinNickname = ""
    }

    /**
     * Receives the QQ authorization result that onActivityResult forwards through
     * Tencent.onActivityResultData.
     */
    private val qqLoginListener = object : IUiListener {
        override fun onComplete(response: Any?) {
            val str = response?.toString()
            // A null response makes str null, which TextUtils.isEmpty treats as empty, so it ends
            // here with a failure toast.
            if (TextUtils.isEmpty(str)) {
                ToastUtil.showToast("QQ授权失败")
                return
            }
            val json = JSONObject(str)

            // optString yields an empty string for a missing key, so the bind request can still be
            // sent with empty values.
            val openId = json.optString("openid")
            val token = json.optString("access_token")
            val pf = json.optString("pf")

            // By position, the openid fills both the token and openId parameters, and the
            // access_token fills openKey.
            requestBind("qq", openId, openId, token, pf)
            Log.e("devlog", "QQ1登录完成")
        }

        // Cancel and error are only logged; the check image is untouched because it changes only
        // after a successful server reply.
        override fun onCancel() {
            Log.e("devlog", "QQ1登录取消")
        }

        override fun onError(error: UiError?) {
            Log.e("devlog", "QQ1登录失败")
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_my_bind_chat_account)
        setTitle("社交账号绑定")
        obtainData()
        EventBus.getDefault().register(this)
    }

    private fun obtainData() {
        val url = "https://api.example/login/social"
        // Views are updated and click listeners attached only when the call succeeds with non-null
        // data, so taps before that do nothing.
        ObjectRequest(url, HttpMethod.GET, null, ChatBean::class.java).load { response ->
            if (response.isSuccess) {
                val chatBean = response.data
                if (chatBean != null) {
                    img_qq_check.isSelected = chatBean.qqBind
                    if (chatBean.qqBind) {
                        txt_qq_nick.text = chatBean.qqNickname
                    }
                    img_wechat_check.isSelected = chatBean.weixinBind
                    if (chatBean.weixinBind) {
                        txt_wechat_nick.text = chatBean.weixinNickname
                    }

                    // A selected image means bound, so a tap passes bind=false and unbinds; an
                    // unselected one passes true and starts authorization.
                    img_qq_check.setOnClickListener { toggleBinding("qq", !img_qq_check.isSelected) }
                    img_wechat_check.setOnClickListener { toggleBinding("weixin", !img_wechat_check.isSelected) }

                }
            } else {
                ToastUtil.showToast(response.message)
            }
        }
    }

    private fun toggleBinding(type: String, bind: Boolean) {
        if (bind) {
            when (type) {
                "qq" -> ShareHelper.login(this, qqLoginListener)
                "weixin" -> WxApiHelper.loginWithWeChat(this)
            }
        } else {
            val params = RequestParams()
            params.addParam("type", type)
            val dialog = ProgressDialog(this)
            dialog.setMessage("解绑中...")
            // The DELETE sends only the type; on success just that image is cleared and, unlike
            // requestBind, the data is not reloaded.
            val request = ListRequest("https://api.example/login/social", HttpMethod.DELETE, params, ChatBean::class.java)
            request.load { response ->
                dialog.dismiss()
                if (response.isSuccess) {
                    when (type) {
                        "qq" -> {
                            ToastUtil.showToast("QQ解绑成功")
                            img_qq_check.isSelected = false
                        }
                        "weixin" -> {
                            ToastUtil.showToast("微信解绑成功")
                            img_wechat_check.isSelected = false
                        }
                    }
                } else {
                    ToastUtil.showToast(response.message)
                }
            }
        }
    }


    //微信管理回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWechatLoginEvent(event: WxAuthInfo) {
        // A failed event returns before removeStickyEvent, so only a successful event is removed
        // here.
        if (!event.success) {
            ToastUtil.showToast("微信授权失败")
            return
        }

        // The WeChat authorization code is sent as the token; openid, openkey and pf stay null and
        // are omitted.
        requestBind("weixin", event.code)
        //注意注销
        EventBus.getDefault().removeStickyEvent(event)
    }


    /**
     * Sends token and type plus each optional value that is not null; a success marks the matching
     * image and refetches the state.
     */
    private fun requestBind(type: String, token: String, openId: String? = null, openKey: String? = null, pf: String? = null) {
        val params = RequestParams()
        params.addParam("token", token)
        params.addParam("type", type)
        openId?.let { params.addParam("openid", it) }
        openKey?.let { params.addParam("openkey", it) }
        pf?.let { params.addParam("pf", it) }
        val request = ListRequest("https://api.example/login/socialBind", HttpMethod.POST, params, String::class.java)

        request.load { response ->
            if (response.isSuccess) {
                when (type) {
                    "qq" -> {
                        ToastUtil.showToast("QQ绑定成功")
                        img_qq_check.isSelected = true
                    }
                    "weixin" -> {
                        ToastUtil.showToast("微信绑定成功")
                        img_wechat_check.isSelected = true
                    }
                }
                // The refetch fills in the nickname that the local success branch does not set.
                obtainData()
            } else {
                ToastUtil.showToast(response.message)
            }
        }
    }

    /**
     * Only this request code is forwarded to Tencent; super still runs for every code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // QQ login request code
            11101 -> Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops delivery of WxAuthInfo events to this destroyed activity.
        EventBus.getDefault().unregister(this)
    }


}

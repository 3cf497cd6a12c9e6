/*
 * Passes the launching intent to the API from WxApiHelper, which calls back onReq or onResp on
 * this activity. It then finishes at once, as it sets no content. A sign-in answer becomes a
 * WxAuthInfo with its ERR_OK flag, code and state, with null replaced by an empty string. It is
 * posted sticky, so subscribers registered later still receive it.
 */
package cn.jalrenia.userapp.wxapi

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * Started by the WeChat app with its answer to a request; a sign-in answer is posted as WxAuthInfo.
 */
open class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WxApiHelper.createApi(this).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_SENDAUTH) {
            val info = WxAuthInfo(resp.errCode == BaseResp.ErrCode.ERR_OK)
            info.code = (resp as SendAuth.Resp).code ?: ""
            info.state = resp.state ?: ""
            EventBus.getDefault().postSticky(info)
        }
    }
}

/*
 * Inherits the parent's intent handling but replaces onResp. Here only payment answers are posted,
 * as a non-sticky Flag that only current subscribers receive.
 */
package cn.jalrenia.userapp.wxapi

import cn.jalrenia.userapp.model.Flag
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.greenrobot.eventbus.EventBus

/**
 * Started by the WeChat app with the payment's answer; posts Flag(paid) for the pay screen.
 */
class WXPayEntryActivity : WXEntryActivity() {

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(Flag(resp.errCode == BaseResp.ErrCode.ERR_OK))
        }
    }
}

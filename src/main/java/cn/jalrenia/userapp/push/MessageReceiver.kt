/*
 * Receives callbacks from the Tencent XG push SDK and forwards some of them. Tag-set results go to
 * PushTagManager with the tag and its error code. The custom content of shown notifications goes
 * to PushManager.dispatchMessage, and that of clicked notifications goes to
 * PushManager.dispatchNotification. Registration, unregistration and tag-deletion results are
 * ignored, and plain text messages are only logged.
 */
package cn.jalrenia.userapp.push

import android.content.Context
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import com.telreno.push.PushLogger
import com.telreno.push.PushManager
import org.json.JSONException

class MessageReceiver: XGPushBaseReceiver() {

    override fun onRegisterResult(context: Context?, errorCode: Int, registerResult: XGPushRegisterResult?) {

    }

    override fun onUnregisterResult(context: Context?, errorCode: Int) {

    }

    override fun onSetTagResult(context: Context?, errorCode: Int, tagName: String?) {
        PushTagManager.completeRequest(tagName, errorCode)
    }

    override fun onDeleteTagResult(context: Context?, errorCode: Int, tagName: String?) {
    }

    @Throws(JSONException::class)
    override fun onNotifactionShowedResult(context: Context?, notifiShowedRlt: XGPushShowedResult?) {
        // The context is forced non-null here, so a null context from the SDK throws before
        // anything is dispatched.
        PushManager.dispatchMessage(context!!, notifiShowedRlt?.customContent)
    }

    override fun onTextMessage(context: Context?, textMessage: XGPushTextMessage?) {
        PushLogger.logError("onTextMessage........" + textMessage);
    }

    @Throws(JSONException::class)
    override fun onNotifactionClickedResult(context: Context?, clickedResult: XGPushClickedResult?) {
        PushManager.dispatchNotification(context!!, clickedResult?.customContent)
    }

}

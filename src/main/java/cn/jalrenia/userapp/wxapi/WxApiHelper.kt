/*
 * Wraps the WeChat Open SDK calls used here: payment, login, sharing a web page or an image, and
 * opening a mini program. Each method builds an SDK request object and sends it through an IWXAPI
 * created for the given context with APP_ID. pay instead creates the API with no app id and
 * registers APP_ID itself before sending. ShareType picks the target scene: WX goes to a chat
 * session and COMMENTS to the timeline. No method returns a result, and the return value of
 * sendReq is ignored.
 */
package cn.jalrenia.userapp.wxapi

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.coupon.pay.WechatPayBean
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WxApiHelper {

    enum class ShareType {
        WX, COMMENTS
    }

    private const val APP_ID = "YOUR_WX_APP_ID"

    @JvmStatic
    fun createApi(context: Context): IWXAPI {
        return WXAPIFactory.createWXAPI(context, APP_ID)
    }

    @JvmStatic
    fun pay(activity: Activity, wechatBean: WechatPayBean) {
        val api = WXAPIFactory.createWXAPI(activity, null)
        // 将该app注册到微信
        api.registerApp(APP_ID)

        val req = PayReq()

        req.appId = APP_ID
        req.partnerId = wechatBean.partnerid
        req.prepayId = wechatBean.prepayid
        // packageValue is the fixed value the WeChat app-pay request expects. The other fields are
        // copied from the bean unchanged.
        req.packageValue = "Sign=WXPay"
        req.nonceStr = wechatBean.noncestr
        req.timeStamp = wechatBean.timestamp
        req.sign = wechatBean.sign

        api.sendReq(req)
    }

    @JvmStatic
    fun loginWithWeChat(activity: Activity) {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // The fixed state value comes back with the auth response, where it can be compared to
        // match this request.
        req.state = "xidou"
        createApi(activity).sendReq(req)
    }

    @JvmStatic
    fun shareWebpage(
        activity: Activity,
        url: String, title: String, description: String,
        shareType: ShareType = ShareType.WX
    ) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        val thumb = BitmapFactory.decodeResource(activity.resources, R.drawable.ic_gift)
        msg.setThumbImage(thumb)
        val req = SendMessageToWX.Req()
        req.message = msg
        req.scene =
            if (shareType == ShareType.WX) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        // The current time in milliseconds gives each request a transaction id for matching its
        // response. Two calls in the same millisecond would share one.
        req.transaction = System.currentTimeMillis().toString()
        createApi(activity).sendReq(req)
    }


    @JvmStatic
    fun shareImage(activity: Activity, bitmap: Bitmap, shareType: ShareType) {
        val imageObject = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = imageObject
        // The scale must happen before recycle, because a recycled bitmap cannot be read. After
        // this call, the caller's bitmap is no longer usable.
        val thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true)
        bitmap.recycle()
        msg.setThumbImage(thumb)
        val req = SendMessageToWX.Req()
        req.message = msg
        req.scene =
            if (shareType == ShareType.WX) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        req.transaction = System.currentTimeMillis().toString()
        createApi(activity).sendReq(req)
    }

    /**
     * A null activity makes this a no-op.
     */
    fun launchMiniProgram(activity: Activity?, programId: String) {
        activity?.let {
            val api = createApi(it)
            val req = WXLaunchMiniProgram.Req()
            req.userName = programId // 小程序id
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 正式版：0 / 测试版：1 / 体验版：2
            api.sendReq(req)
        }
    }

}

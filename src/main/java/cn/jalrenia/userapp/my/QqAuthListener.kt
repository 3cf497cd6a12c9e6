/*
 * Handles Tencent QQ UI callbacks, showing a failure toast only when completion brings a null or
 * empty value; cancel and error are ignored.
 */
package cn.jalrenia.userapp.my

import android.text.TextUtils
import cn.jalrenia.userapp.R
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.telreno.base.util.ToastUtil

class QqAuthListener : IUiListener {

    override fun onComplete(value: Any?) {
        if (TextUtils.isEmpty(value?.toString())) {
            ToastUtil.showToastResource(R.string.qq_authorization_fail)
        }
    }

    override fun onCancel() = Unit

    override fun onError(error: UiError?) = Unit
}

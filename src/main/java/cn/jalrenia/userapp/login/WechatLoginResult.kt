/*
 * Holds the social login response parsed in requestSocialLogin, and @Keep stops code shrinking
 * from removing or renaming it.
 */
package cn.jalrenia.userapp.login

import android.support.annotation.Keep

@Keep
class WechatLoginResult {
    var isBind: Int = 0
    var unionid: String = ""
    var token: String = ""
}

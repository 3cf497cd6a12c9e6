/*
 * Holds a WeChat authorization outcome; code and state default to empty strings.
 */
package cn.jalrenia.userapp.wxapi

class WxAuthInfo(/**
 * 授权是否成功
 */
    val success: Boolean
) {

    /**
     * 授权码
     */
    var code: String = ""

    var state: String = ""

}

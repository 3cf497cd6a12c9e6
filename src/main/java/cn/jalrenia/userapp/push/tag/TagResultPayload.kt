/*
 * Payload kind that reports through onResult whether an operation succeeded.
 */
package cn.jalrenia.userapp.push.tag

/**
 * 表示结果协议
 */
interface TagResultPayload : TagPayload {
    fun onResult(success: Boolean)
}

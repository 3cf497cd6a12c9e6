package cn.jalrenia.userapp.push.tag

/**
 * 消息协议封装
 */
interface TagPayload

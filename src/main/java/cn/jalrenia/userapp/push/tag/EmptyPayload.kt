package cn.jalrenia.userapp.push.tag

/**
 * 空消息
 */
class EmptyPayload : TagPayload

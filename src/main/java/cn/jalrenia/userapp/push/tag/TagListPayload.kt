package cn.jalrenia.userapp.push.tag

/**
 * 表示列表协议
 */
interface TagListPayload : TagPayload

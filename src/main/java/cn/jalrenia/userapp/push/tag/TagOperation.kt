package cn.jalrenia.userapp.push.tag

/**
 * UNKNOWN is the operation every newly created PushState carries.
 */
enum class TagOperation {
    UNKNOWN,

    // 新增指定的tag
    TAG_ADD,
    // 查看是否包含某个tag
    TAG_CHECK,
    // 删除指定的tag
    TAG_REMOVE,
    // 覆盖指定的tag
    TAG_SET,
    // 清除所有tag
    TAG_CLEAR,
    // 获取所有tag
    TAG_GET_ALL,
    // 绑定别名
    ALIAS_SET,
}

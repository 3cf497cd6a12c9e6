/*
 * Every instance is fixed at UNKNOWN, an EmptyPayload and its creation time in milliseconds.
 */
package cn.jalrenia.userapp.push.tag

class PushState {
    val operation: TagOperation
    private val timestamp: Long
    /**
     * 返回的数据
     */
    val payload: TagPayload?

    init {
        operation = TagOperation.UNKNOWN
        timestamp = System.currentTimeMillis()
        payload = EmptyPayload()
    }
}

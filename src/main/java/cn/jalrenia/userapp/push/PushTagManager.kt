/*
 * Tracks pending push tag requests by tag name and completes them when the push SDK reports a
 * result. completeRequest switches to the main thread and looks up the pending state for the tag.
 * It logs that state by operation, reports success to a result payload when the code is 0, and
 * then drops the entry.
 */
package cn.jalrenia.userapp.push

import cn.jalrenia.userapp.push.tag.PushState
import cn.jalrenia.userapp.push.tag.TagListPayload
import cn.jalrenia.userapp.push.tag.TagOperation
import cn.jalrenia.userapp.push.tag.TagPayload
import cn.jalrenia.userapp.push.tag.TagResultPayload
import com.telreno.base.util.BackgroundTask
import com.telreno.push.PushLogger
import java.util.LinkedHashMap

object PushTagManager {

    private val TAG = "jpush"

    private var retryLimit = 10

    /**
     * Keyed by tag name; the LinkedHashMap keeps entries in insertion order.
     */
    private val pendingRequests: MutableMap<String, PushState> = LinkedHashMap()


    @JvmStatic
    fun completeRequest(tag: String?, code: Int) {
        BackgroundTask.runOnMainThread {
            pendingRequests[tag]?.let {
                val payload = it.payload
                logResponse(it.operation, tag, payload)
                when (payload) {
                    is TagResultPayload -> {
                        payload.onResult(code == 0)
                    }
                    is TagListPayload -> {
                    }
                }
            }
            // The tag is removed even when no entry matched, so an unknown tag is ignored, and a
            // repeated result for the same tag finds nothing the second time.
            pendingRequests.remove(tag)
        }
    }

    private fun logResponse(operation: TagOperation, tag: String?, payload: TagPayload?) {
        when (operation) {
            TagOperation.TAG_ADD -> PushLogger.logError("推送添加tag响应:$tag $payload")
            TagOperation.TAG_REMOVE -> PushLogger.logError("推送删除tag响应:$tag $payload")
            TagOperation.TAG_SET -> PushLogger.logError("推送设置tag响应:$tag $payload")
            TagOperation.TAG_GET_ALL -> PushLogger.logError("推送获取所有tag响应:$tag $payload")
            TagOperation.TAG_CHECK -> PushLogger.logError("推送检查tag是否注册响应:$tag $payload")
            TagOperation.TAG_CLEAR -> PushLogger.logError("推送清除tag响应:$tag $payload")
            TagOperation.ALIAS_SET -> PushLogger.logError("推送设置别名响应:$tag $payload")
            TagOperation.UNKNOWN -> PushLogger.logError("推送未知操作响应: $tag $payload")
        }
    }
}

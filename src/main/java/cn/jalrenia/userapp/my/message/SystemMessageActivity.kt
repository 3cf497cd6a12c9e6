/*
 * Shows a paged list of system messages, where the server returns groups of messages that each
 * carry a title. Each call to loadMessages asks for page `page` of `pageSize` groups. It flattens
 * every group into one flat list, tags the first message of each group with that group's title,
 * and appends the result to the adapter. The adapter's load-more callback fetches later pages.
 * `page` moves forward only after a successful response, so a failed page is requested again.
 */
package cn.jalrenia.userapp.my.message

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.widget.CustomLoadMoreView
import cn.jalrenia.userapp.widget.SpaceItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telreno.analytics.PageName
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.base.ext.findView
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.ext.setVisible
import com.telreno.base.util.DeviceInfo
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ListRequest
import com.telreno.http.RequestParams
import kotlinx.android.synthetic.main.act_message_system.*

@PageName("系统消息")
class SystemMessageActivity : TitleBarActivity() {
    // Zero-based index sent as pageNumber, so the first request asks for page 0.
    var page: Int = 0
    // Counts groups (SystemMessageBean entries) per request, not messages, so one page can yield
    // any number of rows.
    val pageSize: Int = 20

    // Shared by the list and loadMessages, which appends each page to it.
    val adapter: SystemMsgAdapter by lazy { SystemMsgAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_message_system)

        setTitleRes(R.string.msg_system)
        list_system_msg.layoutManager = LinearLayoutManager(this)
        list_system_msg.addItemDecoration(SpaceItemDecoration())
        list_system_msg.adapter = adapter

        adapter.setLoadMoreView(CustomLoadMoreView())
        // Called when the user scrolls to the end of the list; it fetches the page `page`
        // currently points to.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadMessages()
            }

        }, list_system_msg)

        // Loads only the first page; later pages come through the load-more callback.
        loadMessages()
    }

    private fun loadMessages() {
        val params = RequestParams()
        params.addParam("pageNumber", page)
        params.addParam("pageSize", pageSize)

        ListRequest("http://api.service.example/systemMessage", HttpMethod.GET, params, SystemMessageBean::class.java).apply {
            this.load {
                if (it.success) {
                    page++
                    adapter.loadMoreComplete()

                    val list = it.data
                    // If the count differs from pageSize, paging stops: 20 groups keeps load-more
                    // on, 7 calls loadMoreEnd, and a null list also ends paging because null !=
                    // 20.
                    if (list?.size != pageSize) {
                        adapter.loadMoreEnd()
                    }

                    val messages = ArrayList<MessageBean>()
                    // Groups [A: m1, m2] and [B: m3] become m1 (titleTime = A's title), m2, m3
                    // (titleTime = B's title); a group with null data adds nothing.
                    list?.forEach { bean ->
                        bean.data?.forEachIndexed { index, messageBean ->
                            // The group title is shown above the first message of each group
                            if (index == 0) {
                                messageBean.titleTime = bean.title
                            }
                            messages.add(messageBean)
                        }
                    }

                    // Appends after the existing rows, so pages stack in the order they were
                    // requested.
                    adapter.addData(messages)
                } else {
                    // `page` stays the same here, so the next load-more request asks for the same
                    // page again.
                    adapter.loadMoreFail()
                    ToastUtil.showToast(it.message)
                }
            }
        }


    }

    inner class SystemMsgAdapter : BaseQuickAdapter<MessageBean, SystemMsgAdapter.SystemMsgViewHolder>(R.layout.item_message_system) {
        override fun convert(holder: SystemMsgViewHolder?, item: MessageBean?) {
            bindItem(holder, item)
        }

        protected fun bindItem(holder: SystemMsgViewHolder?, bean: MessageBean?) {
            // A null bean still binds, just with null text.
            holder ?: return

            holder.txtTitle.setText(bean?.title)
            holder.txtContent.setText(bean?.description)
            holder.txtTime.setText(bean?.titleTime)

            // Only rows with a non-empty titleTime show the time view, which makes the group title
            // read as a header.
            holder.txtTime.setVisible(!TextUtils.isEmpty(bean?.titleTime))

            holder.layoutContent.setRoundBackground(DeviceInfo.dpToPx(4), Color.WHITE)
        }

        inner class SystemMsgViewHolder(itemView: View) : BaseViewHolder(itemView) {
            /**
             * Each view is looked up once per holder on first access and then reused whenever the
             * holder is rebound.
             */
            val txtTitle: TextView by lazy { itemView.findView(R.id.txt_title) as TextView }
            val txtContent: TextView by lazy { itemView.findView(R.id.txt_content) as TextView }
            val txtTime: TextView by lazy { itemView.findView(R.id.txt_time) as TextView }
            val layoutContent: View by lazy { itemView.findView<View>(R.id.layout_content) }
        }
    }

}

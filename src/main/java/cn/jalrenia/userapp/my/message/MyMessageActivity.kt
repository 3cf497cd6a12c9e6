package cn.jalrenia.userapp.my.message

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.jalrenia.userapp.AppResources
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.coupon.pdd.join.JoinPddActivity
import cn.jalrenia.userapp.game.guess.record.GuessRecordActivity
import cn.jalrenia.userapp.my.CouponDetailsActivity
import cn.jalrenia.userapp.my.PrizeRecordActivity
import cn.jalrenia.userapp.widget.CustomLoadMoreView
import cn.jalrenia.userapp.widget.SpaceItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.ext.findView
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.util.DeviceInfo
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.http.RequestParams
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.startActivitySafely

@PageName(pageName = "消息通知")
class MyMessageActivity : TitleBarActivity() {

    var page = 0
    val pageSize = 20

    val adapter: MyMsgAdapter by lazy { MyMsgAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_message_my)

        setTitleRes(R.string.msg_notice)

        findViewById<RecyclerView>(AppResources.ViewIds.list_msg).layoutManager = LinearLayoutManager(this)
        this.findViewById<RecyclerView>(AppResources.ViewIds.list_msg).addItemDecoration(SpaceItemDecoration())


        findViewById<RecyclerView>(AppResources.ViewIds.list_msg).adapter = adapter
        adapter.setLoadMoreView(CustomLoadMoreView())
        adapter.setOnLoadMoreListener({ loadMessages() }, findViewById(AppResources.ViewIds.list_msg))
        loadMessages()

        findViewById<RelativeLayout>(AppResources.ViewIds.layout_system).setOnClickListener {
            this.startActivitySafely(Intent(this, SystemMessageActivity::class.java))
        }
    }

    private fun loadMessages() {
        val params = RequestParams()
        params.addParam("pageNumber", page)
        params.addParam("pageSize", pageSize)

        ObjectRequest("http://api.example/message",
                method = HttpMethod.GET,
                params = params,
                classType = MyMessageBean::class.java)
                .load {
                    if (it.success) {
                        val bean = it.data

                        val system = bean?.system ?: 0
                        if (system > 0) {
                            findViewById<TextView>(AppResources.ViewIds.txt_unread).text = "$system"

                            // Cap the unread badge at two digits
                            if (system > 99) {
                                findViewById<TextView>(AppResources.ViewIds.txt_unread).text = "99+"
                            }
                            findViewById<TextView>(AppResources.ViewIds.txt_unread).setRoundBackground(DeviceInfo.dpToPx(100), Color.RED)
                        }

                        page++
                        adapter.loadMoreComplete()

                        val msgList = bean?.user
                        if (msgList == null || msgList.size != pageSize) {
                            adapter.loadMoreEnd()
                        }
                        if (msgList != null) {
                            adapter.addData(msgList)
                        }

                    } else {
                        adapter.loadMoreFail()
                        ToastUtil.showToast(it.message)
                    }
                }
    }

    inner class MyMsgAdapter : BaseQuickAdapter<MessageBean, MyMsgAdapter.MyMsgViewHolder>(R.layout.item_message_my) {
        override fun convert(holder: MyMsgViewHolder?, item: MessageBean?) {
            bindMessage(holder, item)
        }

        protected fun bindMessage(holder: MyMsgViewHolder?, message: MessageBean?) {
            holder ?: return

            holder.txtTitle.text = message?.title
            holder.txtContent.text = message?.description
            holder.txtSource.text = message?.type
            holder.txtTime.text = message?.createdAt

            holder.itemView.setRoundBackground(DeviceInfo.dpToPx(4), Color.WHITE)


            var typeName = ""
            var color = 0
            var action: (() -> Unit)? = null
            when (message?.type) {
                "coupon" -> {
                    color = Color.parseColor("#FF5F57")
                    typeName = "优惠卷"
                    action = {
                        val intent = Intent(this@MyMessageActivity, CouponDetailsActivity::class.java)
                        intent.putExtra(ExtraKeys.IntentExtras.idKey, message?.targetId)
                        this@MyMessageActivity.startActivitySafely(intent)
                    }
                }
                "groupon" -> {
                    typeName = "拼豆豆"
                    color = Color.parseColor("#57A0FF")
                    action = {
                        val intent = Intent(this@MyMessageActivity, JoinPddActivity::class.java)
                        intent.putExtra(ExtraKeys.IntentExtras.idKey, message?.targetId)
                        this@MyMessageActivity.startActivitySafely(intent)
                    }
                }
                "quiz" -> {
                    typeName = "竞猜"
                    color = Color.parseColor("#EE6807")

                    action = {
                        this@MyMessageActivity.startActivitySafely(Intent(this@MyMessageActivity, GuessRecordActivity::class.java))
                    }
                }
                "entry" -> {
                    typeName = "抽奖"
                    color = Color.parseColor("#FFAC00")
                    action = {
                        this@MyMessageActivity.startActivitySafely(Intent(this@MyMessageActivity, PrizeRecordActivity::class.java))
                    }
                }
                "normal" -> {
                    typeName = getString(R.string.other)
                    color = Color.parseColor("#D2D80E")
                }
            }

            holder.txtSource.text = typeName
            holder.txtSource.setRoundBackground(DeviceInfo.dpToPx(4), color)

            val isRead = message?.isRread ?: 0
            if (isRead == 1) {
                holder.txtTitle.setTextColor(Color.parseColor("#999999"))
                holder.txtContent.setTextColor(Color.parseColor("#999999"))
                holder.txtSource.setRoundBackground(DeviceInfo.dpToPx(4), Color.parseColor("#DDDDDD"))
            } else {
                holder.txtTitle.setTextColor(Color.parseColor("#333333"))
                holder.txtContent.setTextColor(Color.parseColor("#666666"))
            }

            holder.itemView.setOnClickListener {
                action?.invoke()
            }
        }

        inner class MyMsgViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val txtTitle: TextView by lazy { itemView.findView(R.id.txt_title) as TextView }
            val txtContent: TextView by lazy { itemView.findView(R.id.txt_content) as TextView }
            val txtSource: TextView by lazy { itemView.findView(R.id.txt_source) as TextView }
            val txtTime: TextView by lazy { itemView.findView(R.id.txt_time) as TextView }
        }
    }

}

/*
 * Shows the user's point balance and a month-by-month history of point changes, loaded by one GET
 * request, plus a title-bar button that opens a rules page. onCreate wires the month list and then
 * starts loadRecords. The response callback stores ruleUrl for onOperateClicked, feeds the month
 * adapter and sets the balance text. Each month row holds its own nested list driven by a
 * PointRecordAdapter. Whether that list is expanded is kept in the month bean's isShow field, so
 * the state is restored whenever a row is rebound.
 */
package cn.jalrenia.userapp.my

import android.graphics.Color
import android.os.Bundle
import android.support.annotation.Keep
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.jalrenia.userapp.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.ext.findView
import com.telreno.base.ext.setVisible
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newWebViewIntent
import com.telreno.logger.navigation.startActivitySafely
import kotlinx.android.synthetic.main.activity_xidoudian.*
import java.text.SimpleDateFormat

@PageName(pageName = "我的喜豆点")
class XidoudianActivity : TitleBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xidoudian)
        setTitleRes(R.string.point_my)
        setOperateTextRes(R.string.rule)
        val drawable = resources.getDrawable(R.drawable.pdd_question)
        // Scales the question icon to 80% of its minimum width and uses that value for both sides,
        // so a 40 px icon becomes 32x32. The bounds must be set because setCompoundDrawables draws
        // with the bounds already on the drawable.
        val w = (drawable.minimumWidth * 0.8).toInt()
        drawable.setBounds(0, 0, w, w)
        txtOperate.setCompoundDrawables(drawable, null, null, null)
        list_month.layoutManager = LinearLayoutManager(this)
        // Reading adapter here creates the lazy instance that loadRecords later fills.
        list_month.adapter = adapter

        loadRecords()
    }

    private var ruleUrl: String? = null
    private fun loadRecords() {
        ObjectRequest("http://api.example/codeRecord",
                HttpMethod.GET,
                null,
                PointServerBean::class.java).load { result ->
            if (result.isSuccess) {
                // ruleUrl stays null until a successful response, so tapping the rule button
                // before then does nothing.
                ruleUrl = result.data?.ruleUrl
                adapter.setNewData(result.data?.codeRecord)
                txt_num.text = result.data?.codepoint
            } else {
                ToastUtil.showToast(result.message)
            }

        }

    }

    override fun onOperateClicked() {
        val url = ruleUrl
        // isEmpty rejects both null and an empty string.
        if (!TextUtils.isEmpty(url)) {
            startActivitySafely(ActivityRoutes.newWebViewIntent(url))
        }

    }


    @Keep
    class PointServerBean {
        var ruleUrl: String? = null
        var codepoint: String = ""
        var codeRecord: List<PointMonthRecordBean>? = null
    }

    @Keep
    class PointMonthRecordBean {
        var month: String = ""
        var out: Int = 0
        /**
         * Backticks are needed because in is a Kotlin keyword.
         */
        var `in`: String = ""
        /**
         * convert treats a null isShow the same as true, so a row starts expanded.
         */
        var isShow: Boolean? = true
        var list: List<PointRecordBean>? = null
    }

    @Keep
    class PointRecordBean {
        var signed_point: Int = 0
        var type: String = ""
        var createdat: Long = 0
    }


    val adapter: PointMonthRecordAdapter by lazy {
        PointMonthRecordAdapter()
    }

    /**
     * Shared by all record rows and formats the date only, with no time of day.
     */
    val dateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd")
    }

    inner class PointMonthRecordAdapter : BaseQuickAdapter<PointMonthRecordBean, PointMonthRecordAdapter.PointMonthRecordViewHolder>(R.layout.item_my_point_month_record) {

        override fun convert(holder: PointMonthRecordViewHolder?, bean: PointMonthRecordBean?) {
            if (holder == null) {
                return
            }
            // A month "3" with in "120" and out -45 shows "3月\n获得:120  支出:45". Math.abs drops the
            // sign of out.
            holder.txtMonth.text = bean?.month.toString() + "月\n获得:" + bean?.`in` + "  支出:" + Math.abs(bean?.out ?: 0)

            // Recycled holders keep their nested adapter, so only a holder's first bind creates
            // one and later binds just swap the data.
            if (holder.listRecord.adapter == null) {
                holder.listRecord.layoutManager = LinearLayoutManager(this@XidoudianActivity)
                holder.listRecord.adapter = PointRecordAdapter()
            }
            val adapter = holder.listRecord.adapter as PointRecordAdapter
            adapter.setNewData(bean?.list)
            holder.listRecord.setVisible(bean?.isShow ?: true)
            // Toggles the month's record list
            holder.imgOpen.setOnClickListener {
                // The flipped flag is stored on the bean rather than the view, so a recycled row
                // shows the right state when it is rebound.
                bean?.isShow = !(bean?.isShow ?: true)

                holder.listRecord.setVisible(bean?.isShow ?: true)
            }

        }


        /**
         * Each view is looked up once on first access and then cached for the holder's lifetime.
         */
        inner class PointMonthRecordViewHolder(rootView: View) : BaseViewHolder(rootView) {


            val txtMonth: TextView by lazy {
                rootView.findView<TextView>(
                        R.id.txt_month)
            }
            val listRecord: RecyclerView by lazy {
                rootView.findView<RecyclerView>(
                        R.id.list_record)
            }

            val imgOpen: View by lazy {
                rootView.findView<View>(
                        R.id.img_open)
            }

        }


    }


    inner class PointRecordAdapter : BaseQuickAdapter<PointRecordBean, PointRecordAdapter.PointRecordViewHolder>(R.layout.item_my_point_record) {

        override fun convert(holder: PointRecordViewHolder?, bean: PointRecordBean?) {
            if (holder == null) {
                return
            }
            // createdat is in seconds and is multiplied into milliseconds. A missing bean formats
            // epoch 0.
            holder.txtTime.text = dateFormat.format((bean?.createdat ?: 0L) * 1000)
            holder.txtTitle.text = bean?.type
            val num = bean?.signed_point ?: 0
            // Only positive values get a "+" and the orange color, so 5 shows "+5", while 0 and -3
            // show as "0" and "-3" in dark gray.
            if (num > 0) {
                holder.txtNumber.text = "+" + num
                holder.txtNumber.setTextColor(Color.parseColor("#EE6807"))

            } else {
                holder.txtNumber.text = bean?.signed_point.toString()
                holder.txtNumber.setTextColor(Color.parseColor("#333333"))
            }
        }

        inner class PointRecordViewHolder(rootView: View) : BaseViewHolder(rootView) {

            val txtNumber: TextView by lazy {
                rootView.findView<TextView>(
                        R.id.txt_number)
            }
            val txtTime: TextView by lazy {
                rootView.findView<TextView>(
                        R.id.txt_time)
            }
            val txtTitle: TextView by lazy {
                rootView.findView<TextView>(
                        R.id.txt_title)
            }

        }


    }


}

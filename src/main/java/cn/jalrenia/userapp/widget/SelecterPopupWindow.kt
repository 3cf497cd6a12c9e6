/*
 * Builds and shows, as soon as it is constructed, a dimmed full-width dropdown under focusView
 * that lists a fixed set of province names. All setup happens in the init block, in this order:
 * size from the anchor's screen position, content view, show, then the list's height, decoration,
 * layout manager, adapter and data.
 */
package cn.jalrenia.userapp.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import cn.jalrenia.userapp.R
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telreno.base.ext.findView
import com.telreno.base.util.DeviceInfo

class SelecterPopupWindow(val activity: Activity, private val focusView: View) : PopupWindow() {
    val rootView by lazy {
        LayoutInflater.from(activity).inflate(R.layout.pop_selecter, null)
    }
    val list1 by lazy {
        rootView.findViewById<RecyclerView>(R.id.list1)
    }
    val listAdapter1 by lazy {
        SelecterAadapter()
    }

    init {
        // location[1] is the anchor's top on screen. The popup fills the screen height below the
        // anchor, minus the bottom tab height and minus BarUtils.getNavBarHeight() when BarUtils.isNavBarVisible(activity) holds.
        val location = IntArray(2)
        // Must run before the height is computed, because the height subtracts location[1].
        focusView.getLocationOnScreen(location)

        // 设置背景
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#cc000000")))

        // 设置宽度
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // 设置高度
        height = DeviceInfo.getScreenHeight() - focusView.height - (if (BarUtils.isNavBarVisible(activity)) BarUtils.getNavBarHeight() else 0) - location[1] - activity.resources.getDimensionPixelSize(R.dimen.base_main_tab)
        // 设置可获取焦点
        isFocusable = true
        // 设置可点击外部
        isOutsideTouchable = true

        contentView = rootView
        // 点击时关闭弹窗
        rootView.setOnClickListener {
            dismiss()
        }

        // Constructing the object shows it; callers do not need to call show afterwards.
        showAsDropDown(focusView, 0, 0)

        val lp = list1.layoutParams
        // The list takes 80% of the popup height, so a 1000 px popup gives an 800 px list.
        lp.height = (height * 0.8).toInt()

        list1.addItemDecoration(SpaceItemDecoration(DeviceInfo.dpToPx(15)))
        list1.layoutManager = LinearLayoutManager(activity)
        list1.adapter = listAdapter1
        listAdapter1.setNewData(listOf("甘肃省", "广东省", "湖北省",
                "陕西省", "北京市", "广西省",
                "湖南省", "青海省", "黑龙江",
                "新疆", "附件", "江苏省", "浙江省", "上海市"))
    }


    /**
     * Items are typed Any, but convert casts each one to String?, so only strings may be passed to
     * setNewData.
     */
    class SelecterAadapter : BaseQuickAdapter<Any, SelecterViewHolder>(R.layout.item_selecter_popup_window) {
        override fun convert(helper: SelecterViewHolder?, item: Any?) {
            bindItem(helper, item as String?)
        }

        /**
         * A null holder is skipped; a null string leaves the row empty.
         */
        protected fun bindItem(holder: SelecterViewHolder?, s: String?) {
            if (holder == null) {
                return
            }
            holder.textView.text = s
        }

    }

    class SelecterViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Looks up txt_content once per holder, when the holder is created.
         */
        val textView: TextView = itemView.findView(R.id.txt_content)
    }
}

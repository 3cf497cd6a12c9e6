/*
 * Inflates one tab item and fills its icon and label from a TabBean; TabLinearLayout toggles the
 * selected state of iconView and nameView.
 */
package cn.jalrenia.userapp.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.jalrenia.userapp.R
import com.telreno.base.ext.findViewTyped

class TabView(context: Context, val tabBean: TabBean) {

    private val rootViewLazy = lazy(ItemViewFactory(context)::createRootView)

    val rootView
            by rootViewLazy


    val iconView
            : ImageView

    val nameView
            : TextView


    /**
     * Reading rootView here forces the lazy inflation during construction, so the item view exists
     * as soon as the object does.
     */
    init {
        iconView = rootView.findViewTyped(R.id.img_icon)
        nameView = rootView.findViewTyped(R.id.txt_name)

        iconView.setImageResource(tabBean.icon)
        nameView.text = tabBean.name
    }

    private class ItemViewFactory(private val context: Context) {

        fun createRootView(): View {
            return LayoutInflater.from(context).inflate(R.layout.item_main_tab, null)
        }
    }
}

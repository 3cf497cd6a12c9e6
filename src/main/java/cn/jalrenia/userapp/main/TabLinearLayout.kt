/*
 * Shows a horizontal bar of four equal-width tabs, each of which switches the visible fragment.
 * The tabs are built lazily from fragments that the hosting activity's support fragment manager
 * finds by id. Clicks on a tab route to selectTab. Construction hides every fragment in one
 * transaction and then selects tab 0.
 */
package cn.jalrenia.userapp.main

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.util.AttributeSet
import android.widget.LinearLayout
import cn.jalrenia.userapp.R

class TabLinearLayout : LinearLayout {

    /**
     * Index in tabList of the tab whose fragment is shown. Valid values are 0 to 3.
     */
    private var selectedPosition = 0

    private val fragmentManagerLazy = lazy(FragmentManagerProvider(this)::createFragmentManager)
    private val tabListLazy = lazy(TabListProvider(this)::createTabs)

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Runs from the constructor bodies, which Kotlin executes after all property initializers, so
     * both lazy delegates are already set here.
     */
    private fun init() {
        orientation = HORIZONTAL

        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // Each tab shares these params with weight 1, so the four split the bar's width equally.
        params.weight = 1f

        val transaction = fragmentManager?.beginTransaction()
        tabList.forEachIndexed { index, tabView ->
            tabView.rootView.setOnClickListener {
                selectTab(index)
            }
            addView(tabView.rootView, params)

            // Every tab's fragment starts hidden; selectTab shows the chosen one
            transaction?.hide(tabView.tabBean.fragment)
        }
        transaction?.commit()

        // On this first call the old and new index are both 0, so tab 0 is deselected and then
        // selected again, and its fragment is hidden and then shown.
        selectTab(selectedPosition)
    }

    fun selectTab(position: Int) {
        if (tabList[position].tabBean.fragment.isVisible)
            return

        tabList[selectedPosition].let {
            it.iconView.isSelected = false
            it.nameView.isSelected = false
        }

        tabList[position].let {
            it.iconView.isSelected = true
            it.nameView.isSelected = true
        }

        // For example, moving from tab 0 to 2 hides the frg_home fragment and shows the frg_game
        // fragment in one transaction, then selectedPosition becomes 2.
        fragmentManager?.beginTransaction()
            ?.hide(tabList[selectedPosition].tabBean.fragment)
            ?.show(tabList[position].tabBean.fragment)
            ?.commit()

        selectedPosition = position
    }


    private val tabList
            by tabListLazy

    val fragmentManager
            by fragmentManagerLazy

    private class FragmentManagerProvider(private val layout: TabLinearLayout) {

        /**
         * Throws ClassCastException unless the view's context is a FragmentActivity.
         */
        fun createFragmentManager(): FragmentManager?
                = (layout.context as FragmentActivity).supportFragmentManager
    }

    private class TabListProvider(private val layout: TabLinearLayout) {

        /**
         * Reading layout.fragmentManager triggers its lazy creation. The !! throws if any of the
         * four fragment ids is absent from that manager.
         */
        fun createTabs(): List<TabView> {
            val context = layout.context
            return listOf(
                TabView(context, TabBean(context.getString(R.string.main_xidou), R.drawable.tab_home_selector, layout.fragmentManager?.findFragmentById(R.id.frg_home)!!)),
                TabView(context, TabBean(context.getString(R.string.main_coupon), R.drawable.tab_coupon_selector, layout.fragmentManager?.findFragmentById(R.id.frg_coupon)!!)),
                TabView(context, TabBean(context.getString(R.string.main_game), R.drawable.tab_game_selector, layout.fragmentManager?.findFragmentById(R.id.frg_game)!!)),
                TabView(context, TabBean(context.getString(R.string.main_my), R.drawable.tab_me_selector, layout.fragmentManager?.findFragmentById(R.id.frg_me)!!))
            )
        }
    }
}

/*
 * Supplies the layout and the three state view IDs that the adapter library's LoadMoreView base
 * uses to show its loading, failed and ended states.
 */
package cn.jalrenia.userapp.widget

import cn.jalrenia.userapp.R
import com.chad.library.adapter.base.loadmore.LoadMoreView

class CustomLoadMoreView: LoadMoreView() {

    override fun getLayoutId(): Int {
        return R.layout.load_more_view
    }

    override fun getLoadEndViewId(): Int {
        return R.id.layout_load_end
    }

    override fun getLoadFailViewId(): Int {
        return R.id.layout_load_fail
    }

    override fun getLoadingViewId(): Int {
        return R.id.layout_load_loading
    }
}

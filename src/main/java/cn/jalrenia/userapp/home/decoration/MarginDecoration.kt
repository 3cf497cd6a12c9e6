/*
 * Gives each list item a right offset, worked out from its adapter position and the adapter's item
 * count. The 20 dp value is converted to pixels lazily, once, on the first offset request.
 */
package cn.jalrenia.userapp.home.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.telreno.base.util.DeviceInfo

/**
 * Puts a right margin after every item except the last one.
 */
class MarginDecoration : RecyclerView.ItemDecoration() {

    private val margin: Int by lazy {
        DeviceInfo.dpToPx(20)
    }

    override fun getItemOffsets(rect: Rect?, view: View, parent: RecyclerView?, state: RecyclerView.State) {
        super.getItemOffsets(rect, view, parent, state)

        // A null parent falls back to position 0. Views being removed report -1, so position + 1
        // is 0.
        val position = parent?.getChildAdapterPosition(view) ?: 0
        val total = parent?.adapter?.itemCount ?: 0

        // With 5 items, position 4 gives 5 == total and a right offset of 0. Positions 0 to 3 get
        // the margin.
        if (position + 1 == total) {
            rect?.right = 0
        } else {
            rect?.right = margin
        }
    }

}

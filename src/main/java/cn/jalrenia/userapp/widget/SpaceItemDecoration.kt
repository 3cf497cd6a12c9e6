/*
 * Adds size pixels of vertical spacing (16dp by default) below each RecyclerView item. Flags can
 * add it above the first item and remove it below the last.
 */
package cn.jalrenia.userapp.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.telreno.base.util.DeviceInfo

class SpaceItemDecoration(
    private val size: Int = DeviceInfo.dpToPx(16),
    private val includeTop: Boolean = false,
    private val includeBottom: Boolean = true
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect?,
        view: View?,
        parent: RecyclerView?,
        state: RecyclerView.State?
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // A null parent falls back to position 0, so the first-item rule applies.
        val pos = parent?.getChildAdapterPosition(view) ?: 0
        if (pos == 0 && includeTop) {
            outRect?.top = size
        }
        outRect?.bottom = size
        // Example: with 5 items, the last has pos 4, and 4 + 1 == 5 clears its bottom spacing when
        // includeBottom is false.
        if (pos + 1 == parent?.adapter?.itemCount && !includeBottom) {
            outRect?.bottom = 0
        }
    }
}

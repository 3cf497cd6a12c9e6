/*
 * Paints a 1dp light-grey horizontal line under every visible child except the last, spanning the
 * padded width, plus one vertical line down the centre of the whole list, drawn beneath the items.
 */
package cn.jalrenia.userapp.coupon

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import com.telreno.base.util.DeviceInfo

class DividerItemDecoration : RecyclerView.ItemDecoration() {

    //获取分隔线的高度
    val dividerHeight by lazy {

        DeviceInfo.dpToPx(1)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State?) {

        val childCount = parent.childCount

        //项的左侧
        val left = parent.paddingLeft
        //项的右侧（宽度减右padding）
        val right = parent.width - parent.paddingRight
        val paint = Paint()
        paint.color = Color.parseColor("#DDDDDD")

        // With childCount 0 or 1 the range is empty, so no horizontal line is drawn; the vertical
        // line still is.
        for (i in 0 until childCount - 1) {

            val item = parent.getChildAt(i)
            c.drawRect(left.toFloat(), item.bottom.toFloat(), right.toFloat(), (item.bottom + dividerHeight).toFloat(), paint)
        }
        val middle = parent.width / 2
        paint.strokeWidth = dividerHeight.toFloat()
        c.drawLine(middle.toFloat(), 0f, middle.toFloat(), parent.height.toFloat(), paint)
    }
}

/*
 * Draws a row of dots, one per page. The dot at position gets the theme colour and the rest get
 * grey. update always redraws but asks for a new layout only when count changes, since count alone
 * sets the measured width.
 */
package cn.jalrenia.userapp.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import cn.jalrenia.userapp.R
import com.telreno.base.util.DeviceInfo

/**
 * 引导页指示器: 画 count 个圆点, 当前页的圆点高亮
 */
class GuideIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val radius = DeviceInfo.dpToPx(4).toFloat()
    private val space = DeviceInfo.dpToPx(10)
    private val selectedColor = ContextCompat.getColor(context, R.color.res_base_theme_color)
    private val normalColor = Color.parseColor("#DDDDDD")
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var position = 0
    private var count = 0

    fun update(position: Int, count: Int) {
        this.position = position
        if (this.count != count) {
            this.count = count
            requestLayout()
        }
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (radius * 2).toInt()
        // Width is count diameters plus the gaps between them. At density 1, three dots take 3 * 8
        // + 2 * 10 = 44 pixels plus padding, and zero dots take none.
        val width = count * size + maxOf(count - 1, 0) * space + paddingLeft + paddingRight
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(size + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 0 until count) {
            paint.color = if (i == position) selectedColor else normalColor
            // Each centre sits one diameter plus one gap to the right of the one before.
            canvas.drawCircle(paddingLeft + radius + i * (radius * 2 + space), paddingTop + radius, radius, paint)
        }
    }
}

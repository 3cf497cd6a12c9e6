/*
 * A TextSwitcher that cycles through a list of titles, showing the next one every four seconds.
 * setTextList stores the titles and restarts the loop: a Handler posts switchRunnable, which
 * advances currentIndex and calls setText. The loop is removed on detach and resumed on attach if
 * startSwitching was called last. setAnimTime must run before the loop's first setText, because
 * only it registers makeView as the factory and sets the vertical slide animations.
 */
package cn.jalrenia.userapp.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher

/**
 * 上下滚动的textView
 */
class VerticalTextView : TextSwitcher, ViewSwitcher.ViewFactory {

    private var context: Context? = null

    // 标题的字体大小
    private val textSize: Float = 16f

    // 标题的字体颜色
    private val textColor: Int = 0xff000000.toInt()

    // 可以设置最大的显示行数
    private var maxLines: Int = 5

    /**
     * Starts at -1 so that the first run increments it to index 0.
     */
    private var currentIndex: Int = -1

    // Set by startSwitching, cleared by stopSwitching: a view put back in a window switches again.
    private var switching = false

    // 标题的内容
    private val titles: MutableList<String> = mutableListOf()

    private val mHandler: Handler by lazy {
        Handler()
    }

    constructor(context: Context) : this(context, null) {
        this.context = context
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
    }

    /**
     * The runnable reschedules itself every 4000 ms even while titles is empty, so the loop runs
     * until stopSwitching or the view leaves its window. With 3 titles it shows indices 0, 1, 2, 0, …
     */
    private val switchRunnable: Runnable = object : Runnable {
        override fun run() {
            if (titles.size > 0) {
                currentIndex++
                setText(titles[currentIndex % titles.size])
            }
            mHandler.postDelayed(this, 4000)
        }
    }

    /**
     * Reads this.height, so a call before layout gives a slide distance of zero. The new text
     * enters from one view-height below, and the old text leaves upward.
     */
    fun setAnimTime(animTime: Long) {
        // 设置视图工厂
        this.setFactory(this)
        // 获取view的控件高度
        val height = this.height
        // 设置动画进入的效果
        val inAnimation = TranslateAnimation(0f, 0f, height.toFloat(), 0f)
        inAnimation.duration = animTime
        inAnimation.interpolator = AccelerateInterpolator()

        // 设置动画离开的效果
        val outAnimation = TranslateAnimation(0f, 0f, 0f, (-height).toFloat())
        outAnimation.duration = animTime
        outAnimation.interpolator = AccelerateInterpolator()

        this.inAnimation = inAnimation
        this.outAnimation = outAnimation
    }

    /**
     * Copies the titles, so later changes to the caller's list have no effect until the next call.
     */
    fun setTextList(titles: List<String>) {
        this.titles.clear()
        this.titles.addAll(titles)
        currentIndex = -1
        stopSwitching()
        startSwitching()
    }

    /**
     * 开始滚动
     */
    fun startSwitching() {
        switching = true
        mHandler.removeCallbacks(switchRunnable)
        mHandler.post(switchRunnable)
    }

    fun stopSwitching() {
        switching = false
        mHandler.removeCallbacks(switchRunnable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (switching) startSwitching()
    }

    /**
     * Removes pending runs without clearing switching, which onAttachedToWindow reads to resume.
     */
    override fun onDetachedFromWindow() {
        mHandler.removeCallbacks(switchRunnable)
        super.onDetachedFromWindow()
    }

    /**
     * Called by ViewSwitcher to create each of its two child views.
     */
    override fun makeView(): View {
        val textView = TextView(context)
        // 设置布局参数
        textView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // 设置对齐方式
        textView.gravity = Gravity.CENTER_VERTICAL
        // 设置字体的颜色,最多可以显示的行数
        textView.maxLines = 1
        textView.setTextColor(textColor)
        // The value is in sp, the unit that TextView.setTextSize(float) uses.
        textView.textSize = textSize
        textView.maxLines = 1
        return textView
    }
}

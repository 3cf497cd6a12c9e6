/*
 * A FrameLayout that inflates the shared empty-data layout and exposes its image and text views so
 * callers can set them. matchWidth sizes it to full parent width and screen height, and returns
 * this so calls can be chained.
 */
package cn.jalrenia.userapp.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.jalrenia.userapp.R
import com.telreno.base.ext.find
import com.telreno.base.util.DeviceInfo

/**
 * 自定义空数据布局
 */
class EmptyLayout(context: Context) : FrameLayout(context) {

    val emptyView: View by lazy {
        // attachToRoot is false, so the call returns the inflated view itself, which init then
        // adds. Passing this as the root still gives it fitting layout params.
        LayoutInflater.from(context).inflate(R.layout.base_layout_empty, this, false)
    }
    val imageView: ImageView by lazy {
        emptyView.find<ImageView>(R.id.image)
    }
    val textView: TextView by lazy {
        emptyView.find<TextView>(R.id.text)
    }

    init {
        addView(emptyView)
    }

    fun matchWidth(): EmptyLayout {
        // Height is the screen height in pixels rather than MATCH_PARENT, so the view's height
        // does not depend on the parent's height.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfo.getScreenHeight())
        return this
    }
}

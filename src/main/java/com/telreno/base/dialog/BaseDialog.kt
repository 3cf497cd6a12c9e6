/*
 * Base dialog that inflates a layout, gives it a white rounded background and stacks it above a
 * close image in a vertical container sized to 80% of the screen width. The container, not the
 * inflated view, becomes the content view, and subclasses look up their widgets in rootView.
 */
package com.telreno.base.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.telreno.base.R
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.util.DeviceInfo

/**
 * 对话框基类
 */
open class BaseDialog constructor(context: Context, layoutRes: Int) : Dialog(context) {

	/** 圆角大小  */
	val cornerRadius = DeviceInfo.dpToPx(10)

	/**
	 * Inflated without a parent, so the root's layout_ attributes are ignored; the dialog width
	 * comes from the params set in init.
	 */
	val rootView: View by lazy {
		LayoutInflater.from(context).inflate(layoutRes, null)
	}

	init {

		rootView.setRoundBackground(cornerRadius, Color.WHITE)

		// On a screen 1080 px wide this gives 864 px; the height wraps the content.
		val width = (DeviceInfo.getScreenWidth() * 0.8).toInt()
		val layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)

		// 设置窗口属性
		window.apply {
			// 灰度比例 (屏幕变暗的遮罩)
			setDimAmount(0.6f)
			// 设置为透明的样式
			setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		}

		val contentView = LinearLayout(context)

		contentView.orientation = LinearLayout.VERTICAL
		contentView.addView(rootView)

		val closeImage = ImageView(context)

		closeImage.setImageResource(R.drawable.base_popup_close)
		closeImage.setOnClickListener {
			dismiss()
		}
		// 关闭按钮内边距
		val closePadding = DeviceInfo.dpToPx(28)
		closeImage.setPadding(closePadding, closePadding, closePadding, closePadding)

		contentView.addView(closeImage)

		// The params apply to the container, so the close image shares the same width.
		setContentView(contentView, layoutParams)

	}

}

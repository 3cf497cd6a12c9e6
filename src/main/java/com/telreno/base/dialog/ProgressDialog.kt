/*
 * Loading dialog with an optional title and message. The setters store the text and call show(),
 * and show() copies the stored text into the views each time, hiding any view whose text is null
 * or empty. The window is dimmed and has a transparent background, so only the rounded white
 * layout is visible, at 80% of the screen width.
 */
package com.telreno.base.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.support.annotation.ColorInt
import android.support.annotation.StringRes
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telreno.base.R
import com.telreno.base.util.DeviceInfo

/**
 * 加载中对话框.
 */
class ProgressDialog(context: Context) : Dialog(context) {

	private var title: String? = null
	private var message: String? = null

	private val rootView by lazy {
		LayoutInflater.from(context).inflate(R.layout.base_dialog_progress, null)
	}

	private val titleView: TextView by lazy {
		rootView.findViewById<TextView>(R.id.txt_title)
	}

	private val messageView: TextView by lazy {
		rootView.findViewById<TextView>(R.id.txt_message)
	}

	init {
		// The radius 10 goes into RoundRectShape as is, so it is in pixels, not dp.
		setRoundBackground(rootView, 10, Color.WHITE)
		val viewWidth = (DeviceInfo.getScreenWidth() * 0.8).toInt()
		val layoutParams = ViewGroup.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

		// 设置窗口属性
		window.apply {
			// 灰度比例 (屏幕变暗的遮罩)
			setDimAmount(0.4f)
			// 设置为透明的样式
			setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		}

		setContentView(rootView, layoutParams)

	}

	private fun setRoundBackground(view: View?, radius: Int, @ColorInt color: Int) {
		view?.let {
			// The eight values are the x and y radii of the four corners, all equal here.
			val radii = floatArrayOf(
				radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat(),
				radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat()
			)
			val drawable = ShapeDrawable(RoundRectShape(radii, null, null))
			drawable.paint.color = color    //内容区域颜色
			drawable.paint.isAntiAlias = true   //抗锯齿
			it.background = drawable
		}
	}

	fun setMessage(message: String?) {
		this.message = message
		show()
	}

	/**
	 * Resolves the string resource, then shows the dialog as setMessage does.
	 */
	fun setMessageRes(@StringRes messageRes: Int) {
		this.message = context.getString(messageRes)
		show()
	}

	/**
	 * Text reaches the views only here, so a changed message takes effect on the next show(); for
	 * example, setMessage("") hides the message line.
	 */
	override fun show() {
		if (TextUtils.isEmpty(title)) {
			titleView.visibility = View.GONE
		} else {
			titleView.visibility = View.VISIBLE
			titleView.text = title
		}

		if (TextUtils.isEmpty(message)) {
			messageView.visibility = View.GONE
		} else {
			messageView.visibility = View.VISIBLE
			messageView.text = message
		}

		super.show()
	}

}

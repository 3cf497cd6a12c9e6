/*
 * Message dialog on top of BaseDialog that fills the title, message and confirm button from the
 * inflated layout; each setter returns the dialog, so calls can be chained before show().
 */
package com.telreno.base.dialog

import android.content.Context
import android.widget.TextView
import com.telreno.base.R
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.util.AppContext
import com.telreno.base.util.DeviceInfo

/**
 * 消息对话框
 */
class MessageDialog(context: Context) : BaseDialog(context, R.layout.base_dialog_message) {

	private val titleView: TextView by lazy {
		rootView.findViewById<TextView>(R.id.txt_title)
	}

	private val messageView: TextView by lazy {
		rootView.findViewById<TextView>(R.id.txt_message)
	}

	private val okButtonView: TextView by lazy {
		rootView.findViewById<TextView>(R.id.btn_ok)
	}

	/**
	 * Runs after BaseDialog's init, so rootView is already inflated when the button is looked up.
	 */
	init {
		// 确认按钮圆角背景
		okButtonView.setRoundBackground(DeviceInfo.dpToPx(22), AppContext.instance.getColor(R.color.res_base_theme_color))
	}

	/**
	 * 设置确认按钮
	 */
	fun setOkButton(text: String, callback: (() -> Unit)? ): MessageDialog {
		// The dialog is dismissed before the callback runs; a null callback only dismisses.
		okButtonView.setOnClickListener {
			dismiss()
			callback?.invoke()
		}
		okButtonView.text = text
		return this
	}

	/**
	 * 对话框标题.
	 */
	fun setTitle(text: String): MessageDialog {
		titleView.text = text
		return this
	}

	/**
	 * 对话框消息.
	 */
	fun setMessage(text: String): MessageDialog {
		messageView.text = text
		return this
	}

}

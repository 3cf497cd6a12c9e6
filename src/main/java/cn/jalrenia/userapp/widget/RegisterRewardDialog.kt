/*
 * Shows the registration reward layout in a transparent-styled dialog, which closes when the root
 * view is tapped.
 */
package cn.jalrenia.userapp.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import cn.jalrenia.userapp.R

class RegisterRewardDialog(context: Context): Dialog(context, R.style.TransparentDialog) {

    private val rootView by lazy { LayoutInflater.from(context).inflate(R.layout.dialog_registe_reward, null) }

    init {
        setContentView(rootView)
        rootView.setOnClickListener { dismiss() }
    }
}

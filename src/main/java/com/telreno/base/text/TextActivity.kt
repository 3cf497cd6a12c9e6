/*
 * Shows a text and a title, both read from the starting intent's extras under the data and title
 * keys.
 */
package com.telreno.base.text

import android.os.Bundle
import android.widget.TextView

import com.telreno.analytics.PageName
import com.telreno.base.R
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.logger.navigation.ExtraKeys

/**
 * 文本界面
 */
@PageName(pageName = "文本界面")
class TextActivity : TitleBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_act_text)
        // A missing extra gives null, which leaves the text view empty.
        val text = intent.getStringExtra(ExtraKeys.IntentExtras.dataKey)
        findViewById<TextView>(R.id.txt).text = text
        val title = intent.getStringExtra(ExtraKeys.IntentExtras.titleKey)
        setTitle(title)
    }
}

/*
 * Sets a blank View as the page content and 实名认证 as the title. It reads no extras and loads no
 * data.
 */
package cn.jalrenia.userapp.my

import android.os.Bundle
import android.view.View
import com.telreno.ui.base.activity.TitleBarActivity

/**
 * 实名认证: only the title bar and an empty page.
 */
class FixNameActivity : TitleBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(View(this))
        setTitle("实名认证")
    }
}

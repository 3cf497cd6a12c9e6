/*
 * Screen that only shows a fixed layout under the push-notification title, with no further
 * behaviour.
 */
package cn.jalrenia.userapp.my

import android.os.Bundle
import cn.jalrenia.userapp.R
import com.telreno.ui.base.activity.TitleBarActivity

class PushManagerActivity : TitleBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information)
        setTitle("推送通知")
    }


}

/*
 * Shows a title-bar screen that inflates the act_pdd_record_invalid layout and sets its title
 * text; PddRecordActivity opens it from its operate button.
 */
package cn.jalrenia.userapp.coupon.pdd.record

import android.os.Bundle
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import cn.jalrenia.userapp.R

@PageName(pageName = "失效的拼豆豆")
class InvalidPddRecordActivity : TitleBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_pdd_record_invalid)
        setTitle("已失效")
    }

}

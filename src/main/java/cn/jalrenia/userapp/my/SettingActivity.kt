/*
 * Builds the settings screen, where four rows each open a separate screen through a plain explicit
 * intent and a logout button ends the session and sends the user to login. The only state touched
 * is UserCache, which logout clears before any activity is finished or started.
 */
package cn.jalrenia.userapp.my

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import cn.jalrenia.userapp.AppResources
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.login.LoginActivity
import cn.jalrenia.userapp.my.address.AddressManagerActivity
import com.blankj.utilcode.util.ActivityUtils
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.prefs.UserCache
import com.telreno.base.util.DeviceInfo
import com.telreno.logger.navigation.startActivitySafely

@PageName(pageName = "设置")
class SettingActivity : TitleBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        setTitleRes(R.string.setting)

        findViewById<TextView>(AppResources.ViewIds.txt_logout).apply {
            // The logout button gets a rounded light grey background sized with 4 dp converted to
            // device pixels.
            setRoundBackground(DeviceInfo.dpToPx(4), Color.parseColor("#EEEEEE"))
        }
        findViewById<RelativeLayout>(AppResources.ViewIds.layout_account).setOnClickListener {
            // Each row starts its screen on top of settings without finishing it, so Back returns
            // here.
            startActivity(Intent(this, AccountActivity::class.java))
        }
        findViewById<RelativeLayout>(AppResources.ViewIds.layout_bank).setOnClickListener {
            startActivity(Intent(this, BankcardActivity::class.java))
        }
        findViewById<RelativeLayout>(AppResources.ViewIds.layout_push).setOnClickListener {
            startActivity(Intent(this, PushManagerActivity::class.java))
        }
        findViewById<RelativeLayout>(AppResources.ViewIds.layout_address_manager).setOnClickListener {
            startActivity(Intent(this, AddressManagerActivity::class.java))
        }
        // Logout clears the cached user and calls ActivityUtils.finishAllActivitiesExceptNewest() before opening LoginActivity; finish()
        // removes this screen so Back cannot return to settings after logout.
        findViewById<TextView>(AppResources.ViewIds.txt_logout).setOnClickListener {
            UserCache.clearUser()
            // This screen is the newest activity at the moment of the click, so it survives this
            // call.
            ActivityUtils.finishAllActivitiesExceptNewest()
            startActivitySafely(Intent(this, LoginActivity::class.java))
            finish()
        }
    }
}

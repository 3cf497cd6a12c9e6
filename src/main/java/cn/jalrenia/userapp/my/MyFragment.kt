/*
 * Shows the user's profile tab: avatar, nickname, unread-message badge, current city, and entries
 * that lead to other screens. onCreateView only inflates the layout. onActivityCreated then sizes
 * the status-bar spacer, registers the fragment as click listener for 13 views and asks for the
 * city. Every onResume reloads the user info, so changes made on other screens show up when the
 * user returns. onClick maps each registered view id to one destination. It starts that screen
 * only while the fragment is attached to an activity.
 */
package cn.jalrenia.userapp.my

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.coupon.pdd.record.PddRecordActivity
import cn.jalrenia.userapp.game.guess.record.GuessRecordActivity
import cn.jalrenia.userapp.my.data.UserBean
import cn.jalrenia.userapp.my.message.MyMessageActivity
import cn.jalrenia.userapp.my.user.UserInfoRequest
import cn.jalrenia.userapp.util.LocationHelper
import com.blankj.utilcode.util.BarUtils
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.prefs.UserCache
import com.telreno.base.util.DeviceInfo
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newWebViewIntent
import com.telreno.logger.navigation.startActivitySafely
import kotlinx.android.synthetic.main.frg_my.*

class MyFragment : Fragment(), View.OnClickListener {


    // The synthetic view references are used only from onActivityCreated onward, after this view
    // exists.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.frg_my, container, false)
    }

    override fun onResume() {
        super.onResume()

        // This reload runs on each return to the tab, not only the first time, so edited profile
        // data and the unread count stay current.
        loadUserInfo()

    }

    // Holds the last user info loaded successfully. A failed load leaves it and the views as they
    // were.
    private var user: UserBean? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The spacer is as tall as the system status bar, so the content below it starts under the
        // bar.
        view_status_bar.layoutParams.height = BarUtils.getStatusBarHeight()
        img_avatar.setOnClickListener(this)
        youhuiquan.setOnClickListener(this)
        xidoudian.setOnClickListener(this)
        prizerecord.setOnClickListener(this)
        drawprize.setOnClickListener(this)
        quizrecord.setOnClickListener(this)
        spellrecord.setOnClickListener(this)
        layoutxidoucode.setOnClickListener(this)
        layoutsetting.setOnClickListener(this)
        layoutabout.setOnClickListener(this)
        layout_help.setOnClickListener(this)
        img_ring.setOnClickListener(this)
        layout_join.setOnClickListener(this)


        // The city arrives through a callback and is written into txt_area.
        LocationHelper.requestCity { city ->
            txt_area.text = city
        }
    }

    override fun onClick(v: View?) {

        // A null view or an id not listed here matches no branch, so nothing happens.
        when (v?.id) {
            R.id.img_avatar -> {
                // activity is null once the fragment is detached. Then run is skipped and no
                // screen is started.
                activity?.run {
                    startActivitySafely(this, Intent(this, EdiUserInfoActivity::class.java))
                }
            }
            R.id.youhuiquan -> {
                activity?.run {
                    startActivitySafely(this, Intent(this, CouponsActivity::class.java))
                }
            }
            R.id.xidoudian -> {
                activity?.run {
                    startActivitySafely(this, Intent(this, XidoudianActivity::class.java))
                }
            }
            R.id.prizerecord -> {
                activity?.run {
                    startActivitySafely(this, Intent(this, PrizeRecordActivity::class.java))
                }

            }
            R.id.drawprize -> {
                activity?.run {
                    startActivitySafely(this, Intent(this, DrawRecordActivity::class.java))
                }
            }
            R.id.quizrecord -> {
                activity?.run {
                    startActivitySafely(this, Intent(this, GuessRecordActivity::class.java))
                }

            }
            R.id.spellrecord -> {
                activity?.run {
                    startActivitySafely(this, Intent(this, PddRecordActivity::class.java))
                }

            }
            R.id.layoutxidoucode -> {
                activity?.run {
                    startActivitySafely(this, Intent(this, RecommendedActivity::class.java))
                }
            }
            R.id.layoutsetting -> {
                activity?.run {
                    startActivitySafely(this, Intent(this, SettingActivity::class.java))
                }
            }
            R.id.layoutabout -> {
                activity?.run {
                    startActivitySafely(this, Intent(this, AboutActivity::class.java))
                }
            }
            R.id.layout_help -> {
                activity?.run {
                    // Help is a web page opened through the shared web-view route, not an activity
                    // class in this app.
                    startActivitySafely(this, ActivityRoutes.instance.newWebViewIntent("http://dev-m.app.example/share/help?device=android"))
                }
            }

            R.id.img_ring -> {
                activity?.run {
                    startActivitySafely(this, Intent(this, MyMessageActivity::class.java))
                }
            }

            R.id.layout_join -> {
                activity?.run {
                    startActivitySafely(this, Intent(this, ApplyJoinActivity::class.java))
                }
            }
        }

    }

    private fun loadUserInfo() {
        // Only the success branch updates anything. Failures are ignored silently.
        UserInfoRequest().load {
            if (it.success) {
                user = it.data
                user?.run {
                    img_avatar.setImageURI(profile_image_file)
                    // A null nickname shows "未设置". The cache stores the raw value, which may be
                    // null.
                    txt_nick.text = nickname ?: "未设置"
                    // Other screens can read the avatar and nickname from UserCache without
                    // loading the user again.
                    UserCache.avatar = profile_image_file
                    UserCache.nick = nickname
                    // Badge rules: a count of 0 or less hides it, 5 shows "5", and 150 shows
                    // "99+".
                    txt_unread.run {
                        text = message.toString()
                        visibility = View.VISIBLE
                        // The badge is made visible first and hidden again only for non-positive
                        // counts, so it never stays hidden from an earlier load once new messages
                        // exist.
                        if (message <= 0) visibility = View.GONE
                        else if (message >= 100) text = "99+"

                        setRoundBackground(DeviceInfo.dpToPx(10), Color.parseColor("#EE6807"))
                    }

                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Hosts two GuessFragment tabs under a sliding tab strip, one built with setInProgress(true) and
 * one with false, plus a title-bar menu with rules, record and share actions. The lazily created
 * GuessViewModel is bound to this activity. The menu actions read its guess and share values only
 * when tapped. The rules and share actions therefore do nothing until those values hold usable
 * data. Rules opens a web view on ruleUrl, record starts GuessRecordActivity, and share shows a
 * SharePopupWindow for the share URL.
 */
package cn.jalrenia.userapp.game.guess

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import cn.jalrenia.userapp.AppResources
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.game.guess.record.GuessRecordActivity
import cn.jalrenia.userapp.util.SharePopupWindow
import com.flyco.tablayout.SlidingTabLayout
import com.telreno.analytics.PageName
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newWebViewIntent
import com.telreno.logger.navigation.startActivitySafely

@PageName("趣味猜猜猜")
class GuessActivity : TitleBarActivity() {

    /**
     * Created on first access through ViewModelProviders.of(this), so the instance belongs to this
     * activity and is kept across configuration changes rather than rebuilt.
     */
    val viewModel: GuessViewModel by lazy {
        ViewModelProviders.of(this).get(GuessViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_guess)
        setTitleRes(R.string.guess_interest)
        setOperateImage(R.drawable.menue)

        val titles = arrayOf(getString(R.string.guess_ing), getString(R.string.guess_ed))
        // Order must match titles: index 0 is setInProgress(true) under guess_ing, index 1 is
        // false under guess_ed.
        val fragments = arrayListOf<Fragment>(
                GuessFragment().setInProgress(true),
                GuessFragment().setInProgress(false)
        )
        // Hands the pager, titles and fragments to the tab strip, with this activity supplying the
        // fragment manager. Titles and fragments are paired by index, so both must keep the same
        // length and order.
        findViewById<SlidingTabLayout>(AppResources.ViewIds.layout_tab)
                .setViewPager(findViewById<ViewPager>(AppResources.ViewIds.view_page_guess),
                        titles,
                        this,
                        fragments)
    }

    /**
     * Builds a new GuessMenuPopup on each click and anchors it to layoutOperate. Each action is a
     * lambda that reads the view model when tapped, not when the menu is built.
     */
    override fun onOperateClicked() {
        val menu = GuessMenuPopup(this)
        // If the guess data is not loaded yet, or it has no ruleUrl, the tap is ignored.
        menu.instructionsAction = {
            val rulesUrl = viewModel.guess.value?.ruleUrl
            if (null != rulesUrl) {
                startActivitySafely(this,
                        ActivityRoutes.newWebViewIntent(rulesUrl))
            }
        }
        menu.recordAction = {
            startActivity(
                    Intent(this, GuessRecordActivity::class.java)
            )
        }
        // Shares only when share data exists and its url is not empty. TextUtils.isEmpty treats
        // null as empty, so passing that check is what makes url!! below non-null. A null title or
        // description falls back to blank text.
        menu.shareAction = {
            val shareBean = viewModel.share.value
            if (null != shareBean && !TextUtils.isEmpty(shareBean.url)) {

                val content = SharePopupWindow.ShareContent()
                content.title = shareBean.title ?: ""
                content.description = shareBean.description ?: ""
                content.url = shareBean.url!!
                SharePopupWindow(this, content, SharePopupWindow.ShareType.URL, null).show()
            }
        }
        menu.showAt(layoutOperate)
    }
}

/*
 * Shows onboarding pages in a ViewPager for users without a stored token and sends users who have
 * one straight to the main screen. The page descriptions are built lazily from string resources.
 * The adapter inflates one view per page from them, and a page-change listener keeps the indicator
 * in step with the current position. Only the last page shows the button that opens the login
 * screen and closes this one, and the indicator is hidden on that page.
 */
package cn.jalrenia.userapp

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.jalrenia.userapp.login.LoginActivity
import cn.jalrenia.userapp.widget.GuideIndicatorView
import com.telreno.analytics.PageName
import com.telreno.base.ext.findView
import com.telreno.base.ext.setVisible
import com.telreno.base.prefs.UserCache
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newMainIntent
import com.telreno.logger.navigation.startActivitySafely
import com.telreno.ui.base.activity.BaseActivity

@PageName(pageName = "引导页")
class GuideActivity : BaseActivity() {

    val guideList: List<GuideItem> by lazy {
        val item1 = GuideItem(R.drawable.guide1, getString(R.string.guide_scan_value), getString(R.string.guide_scan), textSize = 28)
        val item2 = GuideItem(R.drawable.guide2, getString(R.string.guide_guess_value), getString(R.string.guide_guess), textSize = 26)
        val item3 = GuideItem(R.drawable.guide3, getString(R.string.guide_ping_value), getString(R.string.guide_ping), textSize = 26)
        val item4 = GuideItem(R.drawable.guide4, getString(R.string.guide_play_value), getString(R.string.guide_play), textSize = 21)
        listOf(item1, item2, item3, item4)
    }

    /**
     * An inner class, so the adapter can read guideList and use this activity as its context.
     */
    val adapter: GuideAdapter by lazy {
        GuideAdapter()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A stored token skips the guide entirely, so no layout is built for this case.
        if (!TextUtils.isEmpty(UserCache.aesToken)) {
            startActivitySafely(this, ActivityRoutes.newMainIntent())
            finish()
            return
        }
        disableSwipeBack()
        setContentView(R.layout.act_guide)
        findViewById<ViewPager>(R.id.vp_guide).adapter = adapter
        // ViewPager does not call onPageSelected for the page it starts on, so the indicator is
        // set to page 0 here.
        findViewById<GuideIndicatorView>(R.id.guide_indicator).update(0, guideList.size)
        findViewById<ViewPager>(R.id.vp_guide).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                findViewById<GuideIndicatorView>(R.id.guide_indicator).update(position, guideList.size)
                // With four pages, the indicator hides at position 3 and shows again when the user
                // swipes back to position 2.
                findViewById<GuideIndicatorView>(R.id.guide_indicator).setVisible(position != guideList.size -1)
            }

        })
    }

    inner class GuideAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the inflated view itself as the page key, so a plain
            // equality check matches a view to its page.
            return view == `object`
        }

        override fun getCount(): Int {
            return guideList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val guideItem = guideList[position]
            // Inflated without attaching so that the view is added exactly once, by the addView
            // call below.
            val itemView = LayoutInflater.from(this@GuideActivity).inflate(R.layout.item_guide, container, false)
            val title1 = itemView.findView<TextView>(R.id.txt_title1)
            val title2 = itemView.findView<TextView>(R.id.txt_title2)
            val img = itemView.findView<ImageView>(R.id.img)
            val txtCome = itemView.findView<TextView>(R.id.txt_come)
            txtCome.setOnClickListener {
                // Finishing the guide means pressing back from the login screen does not return
                // here.
                startActivitySafely(this@GuideActivity, Intent(this@GuideActivity, LoginActivity::class.java))
                finish()
            }
            title1.text = guideItem.title1
            title2.text = guideItem.title2
            title1.setTextSize(TypedValue.COMPLEX_UNIT_SP, guideItem.textSize.toFloat())
            img.setImageResource(guideItem.drawableRes)
            // INVISIBLE, unlike GONE, keeps the button's space, so every page lays out at the same
            // size.
            txtCome.visibility = if (position == guideList.size -1) View.VISIBLE else View.INVISIBLE
            container.addView(itemView)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The object here is the view that instantiateItem returned for this position.
            container.removeView(`object` as View)
        }
    }

    /**
     * Every entry in guideList passes all four arguments. textSize is applied only to the first
     * title.
     */
    class GuideItem(val drawableRes: Int = R.drawable.guide1, val title1: String = "", val title2: String = "", val textSize: Int = 20)
}

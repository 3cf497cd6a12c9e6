/*
 * Hosts three GuessRecordFragment pages, one per RecordType (ALL, WAIT, WIN), in a ViewPager
 * driven by a SlidingTabLayout whose tab titles are built in the same order.
 */
package cn.jalrenia.userapp.game.guess.record

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import cn.jalrenia.userapp.R
import com.flyco.tablayout.SlidingTabLayout
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName

@PageName(pageName = "竞猜记录")
class GuessRecordActivity : TitleBarActivity() {

    /**
     * Lazily fetches the activity-scoped GuessRecordViewModel, so it is created on first access
     * rather than in onCreate.
     */
    private val viewModel: GuessRecordViewModel by lazy {
        ViewModelProviders.of(this@GuessRecordActivity)
            .get(GuessRecordViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guess_record)
        setTitleRes(R.string.guess_record)

        // Title order must match the fragment order below, because the tab layout pairs titles and
        // pages by index.
        val titles = arrayOf(
            getString(R.string.all),
            getString(R.string.guess_state_wait),
            getString(R.string.guess_state_win)
        )

        val list = arrayListOf<Fragment>()

        list.add(GuessRecordFragment().setRecordType(RecordType.ALL))
        list.add(GuessRecordFragment().setRecordType(RecordType.WAIT))
        list.add(GuessRecordFragment().setRecordType(RecordType.WIN))

        findViewById<SlidingTabLayout>(R.id.tab_record)
            .setViewPager(findViewById<ViewPager>(R.id.viewpager), titles, this, list)
    }

}

package cn.jalrenia.userapp.coupon.pdd.morepdd

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.coupon.pdd.details.PddDetailsAdapter
import cn.jalrenia.userapp.widget.CustomLoadMoreView

import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.logger.navigation.ExtraKeys

@PageName(pageName = "更多拼豆豆")
class MorePddActivity : TitleBarActivity() {
    /**
     * A missing extra gives group-buy id 0, which is still requested.
     */
    private val pddId by lazy {
        intent.getIntExtra(ExtraKeys.IntentExtras.idKey, 0)
    }
    private val viewModel: MorePddViewModel by lazy {
        ViewModelProviders.of(this).get(MorePddViewModel::class.java)
    }
    private val adapter by lazy { PddDetailsAdapter(this) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_pdd_more)
        setTitle("更多拼豆豆")

        findViewById<RecyclerView>(R.id.list_pdd).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.list_pdd).adapter = adapter
        adapter.setLoadMoreView(CustomLoadMoreView())
        // Asks for the next page. The page number advances only after a successful response; a
        // failed page shows the fail row, which asks again when tapped.
        adapter.setOnLoadMoreListener({
            viewModel.loadGroupOnList(pddId) { adapter.loadMoreFail() }
        }, findViewById<RecyclerView>(R.id.list_pdd))
        // The observer below still receives this result, because LiveData delivers its latest
        // value when observed.
        viewModel.loadGroupOnList(pddId)

        viewModel.pddList.observe(this, Observer {
            // A null value means there is no page to show, so loading stops.
            if (it == null) {
                adapter.loadMoreEnd()
                return@Observer
            } else {
                // Every page so far replaces the rows; an empty page only ends loading.
                adapter.setNewData(it)
                // a page shorter than the page size means there is nothing more to load
                if (it.size != viewModel.pageNumber * viewModel.pageSize) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                }
            }
        })
    }
}

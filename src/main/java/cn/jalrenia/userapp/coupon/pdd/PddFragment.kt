/*
 * Shows a paged list fed by PddViewModel.pddList, and wires header taps that collapse the app bar
 * of the CouponFragment set through setFragment. Reaching the end of the list calls
 * viewModel.loadPage. The new list value then reaches the observer, which replaces the rows and
 * marks paging as complete or ended.
 */
package cn.jalrenia.userapp.coupon.pdd

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.coupon.CouponFragment
import cn.jalrenia.userapp.widget.CustomLoadMoreView
import cn.jalrenia.userapp.widget.SelecterPopupWindow
import cn.jalrenia.userapp.widget.SpaceItemDecoration
import com.telreno.base.util.AppContext
import kotlinx.android.synthetic.main.frg_coupon_pdd.*

class PddFragment : Fragment() {
    val pddAdapter by lazy { PddAdapter(activity) }

    var fragment: CouponFragment? = null
        private set

    val viewModel by lazy { ViewModelProviders.of(this)[PddViewModel::class.java] }

    // Returns this so the call can be chained. Until it is called, fragment is null and the taps
    // skip collapsing.
    fun setFragment(fragment: CouponFragment):PddFragment {
        this.fragment = fragment
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frg_coupon_pdd, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        bindClickListeners()

        initRecyclerView()
    }

    private fun bindClickListeners() {
        layout_area.setOnClickListener {
            fragment?.collapseAppBar()
            // The popup is built on the main handler 300 ms after the collapse request.
            // activity?.let skips it if the fragment has lost its activity by then.
            AppContext.instance.createMainHandler().postDelayed({
                activity?.let {
                    SelecterPopupWindow(it, layout_area)
                }
            }, 300L)
        }
        layout_industry.setOnClickListener {
            fragment?.collapseAppBar()
        }
    }

    private fun initRecyclerView() {
        list_data.layoutManager = LinearLayoutManager(activity)
        list_data.addItemDecoration(SpaceItemDecoration(includeTop = true))
        list_data.isNestedScrollingEnabled = false
        list_data.adapter = pddAdapter
        viewModel.pddList.observe(viewLifecycleOwner, Observer {
            // A null value ends paging without touching the current rows.
            if (it == null) {
                pddAdapter.loadMoreEnd()
            } else {
                // The value holds every page so far, so it replaces the rows.
                pddAdapter.setNewData(it)
                // A full last page means more may follow: with pageSize 20 and pageNumber 2, 40
                // rows completes the load and 35 rows ends it.
                if (it.size != viewModel.pageNumber * viewModel.pageSize) {
                    pddAdapter.loadMoreEnd()
                } else {
                    pddAdapter.loadMoreComplete()
                }
            }
        })
        pddAdapter.setLoadMoreView(CustomLoadMoreView())
        // Each load-more request fetches the next page through the view model; a failed page
        // shows the fail row, which asks again when tapped.
        pddAdapter.setOnLoadMoreListener({
            viewModel.loadPage { pddAdapter.loadMoreFail() }
        }, list_data)
    }
}

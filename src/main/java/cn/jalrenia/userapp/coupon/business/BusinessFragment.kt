/*
 * Shows the paged coupon business list inside a NestedScrollView. The view model fetches pages and
 * publishes the whole list so far. This fragment replaces the rows with each value and decides
 * from its size whether more pages may follow. Reaching the scroll view's bottom asks for the next
 * page. The area, industry and discount headers collapse the parent CouponFragment's app bar,
 * which must be supplied through setFragment.
 */
package cn.jalrenia.userapp.coupon.business

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.coupon.CouponFragment
import cn.jalrenia.userapp.widget.CustomLoadMoreView
import cn.jalrenia.userapp.widget.SpaceItemDecoration
import kotlinx.android.synthetic.main.frg_coupon_business.*

class BusinessFragment : Fragment() {

    // Lazy, so it is first built in setupRecyclerView, once the fragment is attached and activity
    // is available.
    private val businessAdapter by lazy {
        BusinessAdapter(activity)
    }

    // Scoped to this fragment, so it outlives configuration changes. Creating it already requests
    // the first page.
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(BusinessViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frg_coupon_business, container, false)
    }

    // Runs after onCreateView, so the synthetic view references used below already point at the
    // inflated layout.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupClickListeners()
        setupRecyclerView()
    }

    private var fragment: CouponFragment? = null

    // Returns this so it can be chained where the fragment is created. Until it is called, the
    // header taps do nothing.
    fun setFragment(fragment: CouponFragment): BusinessFragment {
        this.fragment = fragment
        return this
    }

    private fun setupClickListeners() {

        layout_area.setOnClickListener {
            fragment?.collapseAppBar()
        }
        layout_industry.setOnClickListener {
            fragment?.collapseAppBar()
        }
        layout_discount.setOnClickListener {
            fragment?.collapseAppBar()
        }

    }

    private fun setupRecyclerView() {
        list_data.layoutManager =
            LinearLayoutManager(activity)
        list_data
            .addItemDecoration(
                SpaceItemDecoration(
                    includeTop = false
                )
            )
        // The list scrolls as part of the NestedScrollView, which is why the bottom is detected on
        // the scroll view rather than the list.
        list_data.isNestedScrollingEnabled = false
        list_data.adapter = businessAdapter
        businessAdapter.run {
            setLoadMoreView(CustomLoadMoreView())
            // As on the home tab, the listener only enables load-more; the scroll listener below fetches.
            setOnLoadMoreListener({ }, list_data)
        }
        scroll_view
            .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                val child = v.getChildAt(0)
                // Request the next page once the scroll view reaches its bottom
                if (scrollY + v.measuredHeight == child.measuredHeight && businessAdapter.isLoadMoreEnable) {
                    viewModel.fetchBusinesses()
                }
            })
        // Tied to the view's lifecycle, so the observer is dropped with the view. A recreated view
        // receives the latest full list again.
        viewModel.businessList.observe(
            viewLifecycleOwner,
            Observer<List<CouponBusinessBean>> { list: List<CouponBusinessBean>? ->
                if (list == null) {
                    businessAdapter.loadMoreEnd()
                } else {
                    // Each value holds every page so far, so it replaces the rows.
                    businessAdapter.setNewData(list)
                    // pageNumber has already advanced. With 2 pages of 20, a size of 40 means more
                    // may come, but 35 ends the list. An exact multiple ends on the next, empty
                    // fetch: 40 against 3 × 20.
                    if (list.size != viewModel.pageNumber * viewModel.pageSize) {
                        businessAdapter.loadMoreEnd()
                    } else {
                        businessAdapter.loadMoreComplete()
                    }
                }
            })
    }


    // Nothing is released here beyond what the base class does.
    override fun onDestroyView() {
        super.onDestroyView()

    }

}

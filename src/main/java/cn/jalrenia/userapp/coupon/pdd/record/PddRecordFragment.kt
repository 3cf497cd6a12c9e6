/*
 * Shows a list of records filtered by a RecordStatus and loads them once, when the hosting
 * activity has been created. A caller picks the filter with setRecordType, which stores it in the
 * fragment arguments. loadRecords reads the filter back, maps it to a groupStatus code and sends a
 * GET list request. On success it hands the data to a lazily built PddRecordAdapter. Failures are
 * shown as a toast only on the ALL filter.
 */
package cn.jalrenia.userapp.coupon.pdd.record

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.widget.SpaceItemDecoration
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ListRequest
import com.telreno.http.RequestParams
import kotlinx.android.synthetic.main.frg_pdd_record.*

class PddRecordFragment : Fragment() {

    // Defaults to INVALID, so a fragment never given a type requests groupStatus "3". The setter
    // is private, so the type changes only through setRecordType. It is kept in the arguments, so a
    // recreated fragment still has it.
    var recordType: RecordStatus
        get() = arguments?.getSerializable("recordType") as? RecordStatus ?: RecordStatus.INVALID
        // Replaces the whole arguments Bundle, so any other argument set earlier on this fragment
        // is dropped.
        private set(value) { arguments = Bundle().apply { putSerializable("recordType", value) } }

    // Built on first use with activity!!, so first access must happen while attached; here that is
    // onActivityCreated.
    val adapter by lazy {
        PddRecordAdapter(activity!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frg_pdd_record, container, false)
    }

    // Returns this so creation can be chained, e.g.
    // PddRecordFragment().setRecordType(RecordStatus.END).
    fun setRecordType(recordType: RecordStatus): PddRecordFragment {
        this.recordType = recordType
        return this
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        list_pdd_record.layoutManager = LinearLayoutManager(activity)
        list_pdd_record.addItemDecoration(
                SpaceItemDecoration(includeTop = true)
        )
        list_pdd_record.adapter = adapter

        loadRecords()
    }

    private fun loadRecords() {
        val params = RequestParams()
        // Maps each filter to the server code, e.g. END becomes "2"; the when has no else, so a
        // new enum constant must be added here.
        val groupStatus = when (recordType) {
            RecordStatus.ALL -> "0"
            RecordStatus.ING -> "1"
            RecordStatus.END -> "2"
            RecordStatus.INVALID -> "3"
        }
        params.addParam("groupStatus", groupStatus)
        val request = ListRequest<PddRecordBean>("https://api.shop.example/myGroupOn", HttpMethod.GET, params, PddRecordBean::class.java)
        // On success the adapter's list is replaced, not appended; a failure on a non-ALL filter
        // leaves the list unchanged and shows nothing.
        request.load {
            if (it.success) {
                adapter.setNewData(it.data)
            } else if (recordType == RecordStatus.ALL) {
                ToastUtil.showToast(it.message)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

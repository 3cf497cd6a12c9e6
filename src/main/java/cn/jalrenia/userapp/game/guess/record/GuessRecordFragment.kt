/*
 * Shows one category of guess records in a list, fed by a GuessRecordViewModel scoped to the host
 * activity so that every record fragment there shares one request and one result. The category is
 * chosen through setRecordType, which must be called before onActivityCreated. That category picks
 * which LiveData is observed. Each emitted bean is then stamped with a recordType before the list
 * is handed to the adapter.
 */
package cn.jalrenia.userapp.game.guess.record

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.jalrenia.userapp.R
import kotlinx.android.synthetic.main.frg_game_guess_record.*

class GuessRecordFragment : Fragment() {

    private var recordType = RecordType.ALL

    val adapter by lazy { GuessRecordAdapter() }

    // Scoped to the activity, not this fragment, so sibling fragments get the same instance.
    // activity!! throws if the fragment is not attached when first read.
    private val viewModel by lazy { ViewModelProviders.of(activity!!)[GuessRecordViewModel::class.java] }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frg_game_guess_record, container, false)
    }

    // Returns this so it can be chained right after construction. The value is only read in
    // onActivityCreated, so later calls have no effect on the observer already chosen.
    fun setRecordType(recordType: RecordType): GuessRecordFragment {
        this.recordType = recordType
        return this
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        list_record.layoutManager = LinearLayoutManager(activity)
        list_record.adapter = adapter

        when (recordType) {
            RecordType.ALL -> viewModel.allList.observe(this, Observer {
                it?.forEach {
                    // is_done 0 marks a pending guess. Otherwise is_win 1 gives WIN and any other
                    // value gives UN_WIN, so is_done 1 with is_win 2 shows as UN_WIN.
                    if (it.is_done == 0) {
                        it.recordType = RecordType.WAIT
                    } else {
                        it.recordType = when (it.is_win) {
                            0 -> RecordType.UN_WIN
                            1 -> RecordType.WIN
                            else -> RecordType.UN_WIN
                        }
                    }
                }
                adapter.setNewData(it)
            })
            RecordType.WAIT -> viewModel.waitList.observe(this, Observer {
                it?.forEach {
                    it.recordType = RecordType.WAIT
                }
                adapter.setNewData(it)
            })
            RecordType.WIN -> viewModel.winList.observe(this, Observer {
                it?.forEach {
                    it.recordType = RecordType.WIN
                }
                adapter.setNewData(it)
            })
            // No LiveData is observed for UN_WIN, so this list stays empty.
            RecordType.UN_WIN -> return
        }
    }
}

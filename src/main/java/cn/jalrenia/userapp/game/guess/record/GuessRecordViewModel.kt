/*
 * Starts loading the quiz record once, when the ViewModel is created. recordList holds the raw
 * response, and three mapped LiveData each pick one list out of it. A single assignment to
 * recordList therefore updates all observers at once.
 */
package cn.jalrenia.userapp.game.guess.record

import android.arch.core.util.Function
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest

class GuessRecordViewModel : ViewModel() {
    val recordList by lazy { MutableLiveData<GuessRecordResultBean>() }

    /**
     * Transformations.map runs its mapper only while the result has an active observer. lazy
     * creates only the views that are read.
     */
    val allList: LiveData<List<GuessRecordBean>?> by lazy { Transformations.map(recordList, AllListMapper) }
    val waitList: LiveData<List<GuessRecordBean>?> by lazy { Transformations.map(recordList, WaitListMapper) }
    val winList: LiveData<List<GuessRecordBean>?> by lazy { Transformations.map(recordList, WinListMapper) }

    init {
        // Issued in init, so it runs once per ViewModel instance rather than once per fragment. On
        // failure a toast is shown and recordList is never set, so observers receive nothing.
        ObjectRequest("http://api.example/quizRecord",
            HttpMethod.GET,
            null,
            GuessRecordResultBean::class.java)
            .load {
                if (it.success)
                    recordList.value = it.data
                else ToastUtil.showToast(it.message)
            }
    }

    /**
     * A stateless singleton shared by every instance. A null bean maps to a null list.
     */
    private object AllListMapper : Function<GuessRecordResultBean, List<GuessRecordBean>?> {
        override fun apply(bean: GuessRecordResultBean?): List<GuessRecordBean>? {
            return bean?.allQuizList
        }
    }

    private object WaitListMapper : Function<GuessRecordResultBean, List<GuessRecordBean>?> {
        override fun apply(bean: GuessRecordResultBean?): List<GuessRecordBean>? {
            return bean?.allWaitList
        }
    }

    private object WinListMapper : Function<GuessRecordResultBean, List<GuessRecordBean>?> {
        override fun apply(bean: GuessRecordResultBean?): List<GuessRecordBean>? {
            return bean?.allwinList
        }
    }
}

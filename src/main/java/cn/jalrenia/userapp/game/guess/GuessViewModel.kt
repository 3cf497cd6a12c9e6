/*
 * Holds the hot quiz data for the guessing screen and submits a user's guess. Construction
 * immediately issues a GET request. A successful result fills guess and share, while a failure
 * only shows a toast and leaves both unset. guessing and guessed are derived from guess, splitting
 * it into the open quiz list and the finished one. joinQuiz posts a bet and reports the outcome by
 * toast without refreshing guess.
 */
package cn.jalrenia.userapp.game.guess

import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import cn.jalrenia.userapp.data.ShareBean
import com.telreno.base.dialog.ProgressDialog
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.http.RequestParams

class GuessViewModel :ViewModel() {
    val guess by lazy { MutableLiveData<GuessBean>() }

    val share by lazy { MutableLiveData<ShareBean?>() }

    /**
     * Transformations.map runs only while the result has an active observer, and yields null when
     * guess holds null or the list is missing.
     */
    val guessing: LiveData<MutableList<GuessDetailsBean>?> by lazy {
        Transformations.map(guess) {
            it?.quizList
        }
    }

    val guessed:LiveData<MutableList<GuessDetailsBean>?> by lazy {
        Transformations.map(guess){
            it?.overList
        }
    }

    init {
        ObjectRequest("https://api.quiz.example/hotQuiz", HttpMethod.GET, null, GuessBean::class.java)
                .load {
                    if (it.success) {
                        guess.value = it.data
                        share.value = it.data?.share
                    } else {
                        ToastUtil.showToast(it.message)
                    }
                }
    }

    /**
     * 参与竞猜
     */
    fun joinQuiz(activity: Activity, quizId: String?, spendPoint:Int, guessOption: GuessOptionBean) {
        val params = RequestParams()
        params.addParam("quiz_id", quizId)
        params.addParam("quiz_option_id", guessOption.option_id)

        //竞猜选项赔率
        params.addParam("odds",guessOption.odds)
        //参与消费多少价值代币
        params.addParam("spend_point",spendPoint)

        // Dismissed in the response callback on both success and failure.
        val dialog = ProgressDialog(activity)
        dialog.setMessage("竞猜中...")
        ObjectRequest("https://api.quiz.example/joinQuiz", HttpMethod.POST, params, String::class.java)
                .load {
                    dialog.dismiss()
                    if (it.success) {
                        ToastUtil.showToast("竞猜成功")
                    } else {
                        ToastUtil.showToast(it.message)
                    }
                }
    }

}

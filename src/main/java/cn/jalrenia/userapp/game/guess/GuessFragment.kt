/*
 * Shows a list of quizzes from a GuessViewModel shared with the host activity, either the
 * in-progress list or the ended list, chosen by the inProgress argument. Tapping an option in the
 * adapter opens a betting panel and records the option and quiz id, and tapping one of four fixed
 * amounts sets betPoints, restyles the join button against the user's point total and shows the
 * stake and payout. The join button checks that both an amount and an option are set before
 * passing them to viewModel.joinQuiz. Scrolling the list closes the panel and clears the chosen
 * option.
 */
package cn.jalrenia.userapp.game.guess

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import cn.jalrenia.userapp.R
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.util.AppContext
import com.telreno.base.util.ToastUtil
import com.telreno.base.util.dpToPx
import kotlinx.android.synthetic.main.frg_game_guess.*

class GuessFragment : Fragment() {
    private val adapter by lazy {GuessingAdapter()}
    private val layoutManager by lazy { LinearLayoutManager(activity) }
    // Scoped to the activity rather than this fragment, so every fragment in the same activity
    // gets the same GuessViewModel and its LiveData.
    private val viewModel by lazy {
        ViewModelProviders.of(activity!!).get(GuessViewModel::class.java)
    }

    // Indices 0 to 3 map in order to txt_rate1 to txt_rate4, both for the labels and for the
    // amounts their click handlers set.
    private val bettingList by lazy { listOf(20,40,60,100) }

    //选中的投注点数
    private var betPoints = 0

    //选择的选项
    private var selectedOption: GuessOptionBean? = null

    //选择的竞猜序号
    private var selectedNumber: String? = null

    // true = 展示进行中的竞猜，false = 展示已结束的竞猜; kept in the arguments, so a recreated fragment still has it
    private var inProgress: Boolean
        get() = arguments?.getBoolean("inProgress", true) ?: true
        set(value) { arguments = Bundle().apply { putBoolean("inProgress", value) } }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frg_game_guess, container, false)
    }

    // Returns this so it can be chained after the constructor. It must run before
    // onActivityCreated, because that method reads inProgress once to pick which list to observe.
    fun setInProgress(value: Boolean) = this.apply {
        // The setter swaps in a fresh Bundle holding only this flag, so any other arguments set
        // earlier are dropped.
        this.inProgress = value
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        txt_rate1.text = bettingList[0].toString()
        txt_rate2.text = bettingList[1].toString()
        txt_rate3.text = bettingList[2].toString()
        txt_rate4.text = bettingList[3].toString()

        setRoundBackground(txt_join, dpToPx(4), AppContext.getColor(R.color.btn_bg_blue))

        list_record.layoutManager = layoutManager
        // Any change of scroll state while the panel is open hides it and forgets the option and
        // quiz number; betPoints is left as is, but the next option click resets it.
        list_record.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if(layout_draw.visibility == View.VISIBLE) {
                    layout_draw.visibility = View.GONE
                    animateDrawPanel(false)
                    selectedOption = null
                    selectedNumber = null
                }
            }
        })

        list_record.adapter = adapter

        // Each option click zeroes the stake and clears the amount tabs, so an amount chosen for
        // an earlier option never carries over; the "-" placeholders stay until an amount is
        // tapped.
        adapter.setOptionClickListener { quizId, option ->
            layout_draw.visibility = View.VISIBLE
            animateDrawPanel(true)

            txt_quizzes.text = "-"
            txt_join_reward.text = "-"

            betPoints = 0
            resetTabSelection()
            selectedOption = option
            // The quiz id is kept as a string and sent as the quiz number in joinQuiz.
            selectedNumber = quizId.toString()
        }

        // Read only once here, so only one of the two lists is ever observed by a given view.
        if(inProgress) {
            viewModel.guessing.observe(viewLifecycleOwner, Observer {
                adapter.setNewData(it)
            })

            viewModel.guess.observe(viewLifecycleOwner, Observer {
                txt_my_point.text = getString(R.string.guess_my_point) + it?.codeSum
            })
        } else {
            viewModel.guessed.observe(viewLifecycleOwner, Observer {
                // Ended guesses have isIng set to false before the adapter gets them.
                it?.forEach { guess ->
                    guess.isIng = false
                }
                adapter.setNewData(it)
            })
        }

        // The four handlers differ only in the view and the bettingList index; the button style is
        // updated before the reward text.
        txt_rate1.setOnClickListener {
            resetTabSelection()
            txt_rate1.isSelected = true
            betPoints = bettingList[0]
            updateJoinButton()
            updateRewardText()
        }
        txt_rate2.setOnClickListener {
            resetTabSelection()
            txt_rate2.isSelected = true
            betPoints = bettingList[1]
            updateJoinButton()
            updateRewardText()
        }
        txt_rate3.setOnClickListener {
            resetTabSelection()
            txt_rate3.isSelected = true
            betPoints = bettingList[2]
            updateJoinButton()
            updateRewardText()
        }
        txt_rate4.setOnClickListener {
            resetTabSelection()
            txt_rate4.isSelected = true
            betPoints = bettingList[3]
            updateJoinButton()

            updateRewardText()
        }

        txt_join.setOnClickListener {
            // Both checks show the same toast, so the user is not told which of the two is
            // missing.
            if(betPoints == 0) {
                ToastUtil.showToastResource(R.string.form_data_fail)
                return@setOnClickListener
            }

            if(selectedOption == null) {
                ToastUtil.showToastResource(R.string.form_data_fail)
                return@setOnClickListener
            }

            // Hidden without the out animation, and the option and stake stay set after the call.
            layout_draw.visibility = View.GONE


            viewModel.joinQuiz(activity!!, selectedNumber, betPoints, selectedOption!!)
        }
    }

    // The payout is the stake times the option's odds, truncated to an integer; for example a
    // stake of 60 at odds of 2.5 gives 150. With no option chosen, only the stake text is updated.
    private fun updateRewardText() {
        txt_quizzes.text = betPoints.toString() + getString(R.string.xidou_point)

        if(selectedOption != null) {
            val rate = selectedOption!!.odds.toFloat()

            txt_join_reward.text = (betPoints * rate).toInt().toString() + getString(R.string.xidou_point)
        }
    }

    // The button only changes text and colour; with a codeSum of 50, amounts 20 and 40 show the
    // attend style, while 60 and 100 show the points-lacking style.
    private fun updateJoinButton() {
        // Before guess has a value the limit is 0, so every amount shows the points-lacking
        // style.
        val limit = viewModel.guess.value?.codeSum ?: 0

        if (betPoints > limit) {
            txt_join.text = getString(R.string.guess_point_lack)
            setRoundBackground(txt_join, dpToPx(4), Color.parseColor("#EEEEEE"))
            txt_join.setTextColor(AppContext.getColor(R.color.res_base_default_text_second_color))
        } else {
            txt_join.text = getString(R.string.guess_attend)
            setRoundBackground(txt_join, dpToPx(4), AppContext.getColor(R.color.btn_bg_blue))
            txt_join.setTextColor(Color.WHITE)
        }
    }

    private fun animateDrawPanel(show: Boolean) {
        // Picks the in or out animation; callers set the visibility first and then call this.
        val id = if(show) R.anim.pdd_question_dialog_in else R.anim.pdd_question_dialog_out

        val anim = AnimationUtils.loadAnimation(activity,id)
        layout_draw.startAnimation(anim)
    }

    /* 重置方案tab单选状态 */
    private fun resetTabSelection() {
        // Clearing all four before a handler selects one keeps a single amount tab selected at a
        // time.
        txt_rate1.isSelected = false
        txt_rate2.isSelected = false
        txt_rate3.isSelected = false
        txt_rate4.isSelected = false
    }

    // Only calls the superclass; the observers need no removal here because they are bound to
    // viewLifecycleOwner.
    override fun onDestroyView() {
        super.onDestroyView()
    }


}

/*
 * Lets the user pick a birthday on three wheels and saves it to the server. onCreate seeds year,
 * month and day from an intent extra and writes the first date into txt_result. It then builds the
 * wheels, whose selection listeners update the fields and redraw the label through showBirthday.
 * The showResult flag gates that redraw: it is open for the first write and opens again one second
 * later. Tapping the title bar's operate button sends the label text, not the fields, as birthday
 * in a PUT request.
 */
package cn.jalrenia.userapp.my

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import cn.jalrenia.userapp.AppResources
import cn.jalrenia.userapp.R
import com.blankj.utilcode.util.RegexUtils
import com.wx.wheelview.adapter.ArrayWheelAdapter
import com.wx.wheelview.widget.WheelView
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.dialog.ProgressDialog
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.RequestParams
import com.telreno.http.StringRequest
import com.telreno.logger.navigation.ExtraKeys

@PageName(pageName = "修改生日")
class UpdateBirthdayActivity : TitleBarActivity() {

    private val wheelYear by lazy { findViewById<WheelView<String>>(AppResources.ViewIds.wheel_year) }
    private val wheelMonth by lazy { findViewById<WheelView<String>>(AppResources.ViewIds.wheel_month) }
    private val wheelDay by lazy { findViewById<WheelView<String>>(AppResources.ViewIds.wheel_day) }
    /**
     * Defaults are kept when the intent gives no birthday or RegexUtils.isDate rejects it.
     */
    private var year: String = "1990"
    private var month: String = "07"
    private var day: String = "15"
    /**
     * Gates writes to txt_result in showBirthday; while false, wheel changes update the fields but
     * not the label.
     */
    private var showResult = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edibirthday)

        setTitleRes(R.string.info_birthday)
        setOperateTextRes(R.string.finish)

        val birthday = intent.getStringExtra(ExtraKeys.instance.getBirthdayKey())
                .let { if (TextUtils.isEmpty(it)) "1990-07-15" else it }
        if (RegexUtils.isDate(birthday)) {
            // isDate has accepted the yyyy-MM-dd shape, so splitting on '-' yields three parts;
            // for example, 1985-03-09 gives 1985, 03 and 09.
            val birthArray = birthday.split("-")
            year = birthArray[0]
            month = birthArray[1]
            day = birthArray[2]
        }

        showResult = true
        showBirthday()
        // The flag is closed again before setupWheels, so any selection callbacks fired while the
        // wheels are set up do not overwrite the label during the first second.
        showResult = false

        findViewById<TextView>(AppResources.ViewIds.txt_result).postDelayed({
            showResult = true
        }, 1000)

        setupWheels()
    }

    private fun setupWheels() {
        val years = mutableListOf<String>()
        // Years run from 1940 to 2009, and the default 1990 sits at index 50.
        for (i in 1940 until 2010) years.add(i.toString())
        val months = mutableListOf<String>()
        // Months and days are zero-padded to two digits so they match the strings split from the
        // extra, such as 07.
        for (i in 1..12) months.add(if (i < 10) "0$i" else "$i")
        val days = mutableListOf<String>()
        for (i in 1..31) days.add(if (i < 10) "0$i" else "$i")

        wheelYear.apply {
            setWheelAdapter(ArrayWheelAdapter(this@UpdateBirthdayActivity))
            setSkin(WheelView.Skin.Holo)
            setWheelData(years)
            // A value missing from the list, such as 1939, selects index 1 instead, which is 1941
            // for years.
            setSelection(years.indexOf(year).let { if (it < 0) 1 else it })
            setOnWheelItemSelectedListener { _, item ->
                year = item
                showBirthday()
            }
        }
        wheelMonth.apply {
            setWheelAdapter(ArrayWheelAdapter(this@UpdateBirthdayActivity))
            setSkin(WheelView.Skin.Holo)
            setWheelData(months)
            setSelection(months.indexOf(month).let { if (it < 0) 1 else it })
            setOnWheelItemSelectedListener { _, item ->
                month = item
                showBirthday()
            }
        }
        wheelDay.apply {
            setWheelAdapter(ArrayWheelAdapter(this@UpdateBirthdayActivity))
            setSkin(WheelView.Skin.Holo)
            setWheelData(days)
            setSelection(days.indexOf(day).let { if (it < 0) 1 else it })
            postDelayed(EmptyRunnable, 200)
            setOnWheelItemSelectedListener { _, item ->
                day = item
                showBirthday()
            }
        }

        WheelView.WheelViewStyle().apply {
            backgroundColor = Color.parseColor("#DDDDDD")
            textSize = 14
            textColor = Color.parseColor("#999999")
            selectedTextColor = Color.parseColor("#000000")
        }.also {
            this.wheelYear.setStyle(it)
            this.wheelMonth.setStyle(it)
            this.wheelDay.setStyle(it)
        }
    }

    private fun showBirthday() {
        if (showResult) {
            findViewById<TextView>(AppResources.ViewIds.txt_result).text =
                    "$year-$month-$day"
        }
    }

    /**
     * The request sends whatever the label shows, and pd is dismissed when the response arrives,
     * whatever the result.
     */
    override fun onOperateClicked() {
        val req = RequestParams()
        req.addParam("birthday", findViewById<TextView>(AppResources.ViewIds.txt_result).text.toString())
        val pd = ProgressDialog(this)
        pd.setMessageRes(R.string.info_update_ing)
        StringRequest("https://api.app.example/modifyUserInfo", HttpMethod.PUT, req).load {
            pd.dismiss()
            if (it.success) {
                ToastUtil.showToastResource(R.string.info_update_success)
                finish()
            } else {
                ToastUtil.showToast(it.message)
            }
        }
    }
}

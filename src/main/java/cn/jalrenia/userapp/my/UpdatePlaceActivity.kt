/*
 * Lets the user choose a province, city and area from three linked wheels built from a bundled
 * JSON list, then saves the choice. The type extra decides both the heading, which is also used as
 * the title, and which endpoint receives the update. setupWheels builds lists of names keyed by
 * province name and by city name, fills each lower wheel from the current selection above it, and
 * links the wheels in a chain. Each wheel's listener records the picked name and position and
 * redraws the result label. onOperateClicked then turns the stored positions into seq codes from
 * the parsed list.
 */
package cn.jalrenia.userapp.my

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import cn.jalrenia.userapp.AppResources.ViewIds
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.my.data.ProvinceBean
import com.wx.wheelview.adapter.ArrayWheelAdapter
import com.wx.wheelview.widget.WheelView
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.ext.pluck
import com.telreno.base.ext.parseJsonList
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.RequestParams
import com.telreno.http.StringRequest
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.base.dialog.ProgressDialog

@PageName(pageName = "地址选择")
class UpdatePlaceActivity : TitleBarActivity() {
    /**
     * Read lazily from the intent. A null or unrecognised type gives an empty heading and title.
     */
    private val type by lazy { intent.getStringExtra(ExtraKeys.instance.selectTypeKey) }
    /**
     * Parsed once, on first access. The !! makes a null result throw rather than give an empty
     * list.
     */
    private val provinceList by lazy { parseJsonList(this, "china.json", ProvinceBean::class.java)!! }

    private val wheel1 by lazy {
        findViewById<WheelView<String>>(ViewIds.wheel_1)
    }
    private val wheel2 by lazy {
        findViewById<WheelView<String>>(ViewIds.wheel_2)
    }
    private val wheel3 by lazy {
        findViewById<WheelView<String>>(ViewIds.wheel_3)
    }

    /**
     * The names are used only for the result label.
     */
    private var selectedProvince = ""
    private var selectedCity = ""
    private var selectedArea = ""

    /**
     * Set only by the wheel listeners. Starting at -1 lets onOperateClicked tell that no province
     * has been reported yet.
     */
    private var provinceIndex = -1
    private var cityIndex = -1
    private var areaIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_update_place)
        setOperateTextRes(R.string.finish)

        findViewById<TextView>(ViewIds.txt_span).text = when (type) {
            ExtraKeys.instance.homeValue -> getString(R.string.info_hometown)
            ExtraKeys.instance.liveValue -> getString(R.string.info_usual)
            else -> ""
        }

        // The title copies the heading chosen above, so both always show the same text.
        setTitle(findViewById<TextView>(ViewIds.txt_span).text.toString())
        //初始化数据
        setupWheels()
    }

    private fun setupWheels() {
        val wheelStyle = WheelView.WheelViewStyle()
        wheelStyle.backgroundColor = Color.parseColor("#DDDDDD")
        wheelStyle.textSize = 14
        wheelStyle.textColor = Color.parseColor("#999999")
        wheelStyle.selectedTextColor = Color.parseColor("#000000")

        wheel1.setStyle(wheelStyle)
        wheel2.setStyle(wheelStyle)
        wheel3.setStyle(wheelStyle)

        // The province wheel lists names in provinceList order. That order lets a wheel position
        // index straight back into provinceList later.
        val province = provinceList.pluck { it.name }
        // Province name to that province's city names in file order. For example, a province with
        // cities A and B maps to [A, B]. A repeated province name would overwrite the earlier
        // entry.
        val city = hashMapOf<String, List<String>>().apply {
            provinceList.forEach {
                val itCity = arrayListOf<String>()
                it.city.forEach { city ->
                    itCity.add(city.name)
                }
                put(it.name, itCity)
            }
        }
        // City name to that city's area names, collected across all provinces. A city name used in
        // more than one province keeps only the areas put last.
        val area = hashMapOf<String, List<String>>().apply {
            provinceList.forEach {
                it.city.forEach { city ->
                    val cityArea = arrayListOf<String>()
                    city.area.forEach { area ->
                        cityArea.add(area.name)
                    }
                    put(city.name, cityArea)
                }
            }
        }

        wheel1.apply {
            setWheelAdapter(ArrayWheelAdapter(this@UpdatePlaceActivity))
            setSkin(WheelView.Skin.Holo)
            setWheelData(province)

            setOnWheelItemSelectedListener(object : WheelView.OnWheelItemSelectedListener<String> {
                override fun onItemSelected(position: Int, value: String) {

                    selectedProvince = value
                    provinceIndex = position

                    refreshResult()
                }
            })
        }
        wheel2.apply {
            setWheelAdapter(ArrayWheelAdapter(this@UpdatePlaceActivity))
            setSkin(WheelView.Skin.Holo)
            // Seeds the city wheel with the cities of the province wheel1 currently shows. join
            // and joinDatas then hand wheel1 the city map keyed by province name, so wheel2
            // follows its selection.
            setWheelData(city[province[wheel1.selection]])

            wheel1.join(wheel2)
            wheel1.joinDatas(city)

            setOnWheelItemSelectedListener(object : WheelView.OnWheelItemSelectedListener<String> {
                override fun onItemSelected(position: Int, value: String) {

                    selectedCity = value
                    cityIndex = position

                    refreshResult()
                }
            })
        }
        wheel3.apply {
            setWheelAdapter(ArrayWheelAdapter(this@UpdatePlaceActivity))
            setSkin(WheelView.Skin.Holo)
            // Finds the city name at wheel2's position within the current province, then that
            // city's area list. For example, province position 0 and city position 1 give
            // area[city[province[0]][1]].
            setWheelData(area[city[province[wheel1.selection]]!![wheel2.selection]])

            wheel2.join(wheel3)
            wheel2.joinDatas(area)

            setOnWheelItemSelectedListener(object : WheelView.OnWheelItemSelectedListener<String> {
                override fun onItemSelected(position: Int, value: String) {

                    selectedArea = value
                    areaIndex = position

                    refreshResult()
                }
            })
        }
    }

    /**
     * Joins the three names with two spaces. Any part a wheel has not reported yet shows as empty.
     */
    private fun refreshResult() {
        findViewById<TextView>(ViewIds.txt_result).text = "$selectedProvince  $selectedCity  $selectedArea"
    }

    override fun onOperateClicked() {
        // Nothing is sent until the province wheel has reported a selection.
        if (provinceIndex < 0) return
        val url = when (type) {
            ExtraKeys.instance.homeValue -> "http://api.example/modifyHometown"
            ExtraKeys.instance.liveValue -> "http://api.example/modifyLiveAddress"
            else -> ""
        }
        // Sends seq codes rather than names, looked up by the positions the listeners stored. This
        // relies on each wheel listing entries in the same order as provinceList and its nested
        // lists.
        val params = RequestParams().apply {
            addParam("province", provinceList[provinceIndex].seq)
            addParam("city", provinceList[provinceIndex].city[cityIndex].seq)
            addParam("area", provinceList[provinceIndex].city[cityIndex].area[areaIndex].seq)
        }
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessageRes(R.string.info_update_ing)
        StringRequest(url, HttpMethod.PUT, params).load {
            // Same flow as the other edit screens: dismiss, then finish on success or show the
            // server's message and stay.
            progressDialog.dismiss()
            if (it.isSuccess) {
                ToastUtil.showToastResource(R.string.info_update_success)
                finish()
            } else {
                ToastUtil.showToast(it.message)
            }
        }
    }
}

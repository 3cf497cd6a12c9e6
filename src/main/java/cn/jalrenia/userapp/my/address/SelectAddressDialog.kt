/*
 * Shows a bottom popup where the user picks a province, then a city, then an area, using data from
 * a JSON asset, and reports the three picks when it closes. One RecyclerView and one adapter serve
 * all three levels. The header tabs swap the adapter's list among the cached province, city and
 * area lists. Tapping a row stores it as that level's pick, loads the next level's children by seq
 * and moves the tab highlight forward. Picking an area dismisses the popup, and the dismiss
 * listener restores window alpha and passes the current picks to callback.
 */
package cn.jalrenia.userapp.my.address

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.my.data.ProvinceBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telreno.base.ext.findView
import com.telreno.base.ext.parseJsonList
import com.telreno.base.ext.setRoundBackgroundRadii
import com.telreno.base.util.DeviceInfo
import com.telreno.base.util.WindowUtil

/**
 * activity supplies the assets, the inflater and the window that is dimmed while the popup shows.
 */
class SelectAddressDialog(val activity: Activity) : PopupWindow(activity) {
    /**
     * The first read happens during construction, because items below calls loadProvinces.
     */
    private val provinces: List<ProvinceBean> by lazy {
        // Throws if china.json cannot be parsed into a list, so a missing or broken asset fails on
        // the first read of provinces.
        activity.parseJsonList("china.json", ProvinceBean::class.java)!!
    }

    //根view
    val rootView: View by lazy { LayoutInflater.from(activity).inflate(R.layout.dialog_select_address, null) }

    val listView: RecyclerView by lazy { rootView.findView(R.id.list_content) as RecyclerView }
    val txtProvince: TextView by lazy { rootView.findView(R.id.txt_province) as TextView }
    val txtCity: TextView by lazy { rootView.findView(R.id.txt_city) as TextView }
    val txtArea: TextView by lazy { rootView.findView(R.id.txt_area) as TextView }
    val adapter by lazy { CountryAdapter() }

    /**
     * These point at objects inside the current lists, so flipping their selected flag changes how
     * those rows are drawn.
     */
    private var selectedProvince: AddressItem? = null
    private var selectedCity: AddressItem? = null
    private var selectedArea: AddressItem? = null

    /**
     * These are cached so the City and Area tabs can show them again, and they stay null until a
     * province or city has been picked.
     */
    private var cities: List<AddressItem>? = null
    private var areas: List<AddressItem>? = null

    /**
     * This also runs when the popup is closed early, with null for each level not yet picked.
     */
    var callback: ((province: AddressItem?, city: AddressItem?, district: AddressItem?) -> Unit)? = null

    //一级地址数据
    private var items: List<AddressItem> = loadProvinces()

    /**
     * Property initializers run in declaration order, so items is already filled when setNewData
     * is called here.
     */
    init {
        rootView.setRoundBackgroundRadii(DeviceInfo.dpToPx(10).toFloat(), 0f, Color.WHITE)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // For example, on a 2000 px tall screen the popup is 1400 px tall.
        height = (DeviceInfo.getScreenHeight() * 0.7).toInt()
        val dw = ColorDrawable(Color.TRANSPARENT)
        setBackgroundDrawable(dw)
        animationStyle = R.style.PddQuestionDialogStyle
        isOutsideTouchable = true
        isFocusable = true
        contentView = rootView
        // Every dismissal goes through here, whether it comes from an area pick or an outside
        // touch.
        setOnDismissListener {
            WindowUtil.setWindowAlpha(activity)
            callback?.invoke(selectedProvince, selectedCity, selectedArea)
        }

        listView.layoutManager = LinearLayoutManager(activity)
        listView.adapter = adapter

        adapter.setNewData(items)

        // selectLevel(PROVINCE) resets the city and area tab texts, but the stored picks stay
        // until a new row is chosen.
        txtProvince.setOnClickListener {
            adapter.setNewData(items)
            selectLevel(AddressLevel.PROVINCE)
        }
        txtCity.setOnClickListener {
            adapter.setNewData(cities)
            selectLevel(AddressLevel.CITY)
        }
        txtArea.setOnClickListener {
            // The order matters little here, since selectLevel only touches the tabs and not the
            // list.
            selectLevel(AddressLevel.AREA)
            adapter.setNewData(areas)
        }

        setTabSelected(false, txtProvince)
    }

    /**
     * The dim to 0.8 alpha is undone by the dismiss listener set in init.
     */
    fun show() {
        val decorView = activity.window.decorView
        showAtLocation(decorView, Gravity.BOTTOM, 0, 0)
        WindowUtil.setWindowAlpha(activity, 0.8f)
    }

    /**
     * Each province becomes an unselected PROVINCE item that keeps its seq for later lookups.
     */
    fun loadProvinces(): List<AddressItem> {
        val items: MutableList<AddressItem> = ArrayList()
        for (province in provinces) {
            items.add(AddressItem(province.seq, province.name, false, AddressLevel.PROVINCE))
        }
        return items
    }

    /**
     * All provinces are scanned. An unknown seq gives an empty list, and duplicate seqs would have
     * their cities joined.
     */
    fun loadCities(provinceSeq: Int): List<AddressItem> {
        val items: MutableList<AddressItem> = ArrayList()
        for (province in provinces) {
            if (province.seq == provinceSeq) {
                //二级地址数据
                for (city in province.city) {
                    items.add(AddressItem(city.seq, city.name, false, AddressLevel.CITY))
                }
            }
        }
        return items
    }

    /**
     * This matches both seqs in turn. For example, province 3 with city 5 yields only the areas of
     * that one city.
     */
    fun loadAreas(provinceSeq: Int, citySeq: Int): List<AddressItem> {
        val items: MutableList<AddressItem> = ArrayList()
        for (province in provinces) {
            if (province.seq == provinceSeq) {
                for (city in province.city) {
                    if (city.seq == citySeq) {
                        //三级地址数据
                        for (area in city.area) {
                            items.add(AddressItem(area.seq, area.name, false, AddressLevel.AREA))
                        }
                    }
                }
            }
        }
        return items
    }

    /**
     * All three tabs are reset first, so exactly one ends up highlighted, and the tabs below the
     * chosen level fall back to the placeholder text.
     */
    fun selectLevel(type: AddressLevel) {
        val color = Color.parseColor("#1E1E1E")
        val selectedColor = Color.parseColor("#EE6807")
        txtProvince.setTextColor(color)
        txtCity.setTextColor(color)
        txtArea.setTextColor(color)
        setTabSelected(false, txtProvince)
        setTabSelected(false, txtCity)
        setTabSelected(false, txtArea)
        txtProvince.isSelected = false
        txtCity.isSelected = false
        txtArea.isSelected = false
        when (type) {
            AddressLevel.PROVINCE -> {
                txtProvince.setTextColor(selectedColor)
                txtProvince.isSelected = true
                setTabSelected(true, txtProvince)

                txtCity.text = "请选择"
                txtArea.text = "请选择"
            }

            AddressLevel.CITY -> {
                txtCity.setTextColor(selectedColor)
                txtCity.isSelected = true
                setTabSelected(true, txtCity)

                txtArea.text = "请选择"
            }

            AddressLevel.AREA -> {
                txtArea.setTextColor(selectedColor)
                txtArea.isSelected = true
                setTabSelected(true, txtArea)
            }
        }
    }

    private fun setTabSelected(selected: Boolean, view: TextView) {
    }

    /**
     * An inner class, so row clicks can update the dialog's picks, tabs and cached lists.
     */
    inner class CountryAdapter :
            BaseQuickAdapter<AddressItem, BaseViewHolder>(R.layout.item_dialog_country) {

        override fun convert(holder: BaseViewHolder, item: AddressItem?) {
            bindItem(holder, item)
        }

        /**
         * Picked rows are drawn in the accent color, and all other rows in the default color.
         */
        protected fun bindItem(holder: BaseViewHolder?, item: AddressItem?) {
            if (item == null) return
            if (holder == null) return
            holder.setText(R.id.txt_city, item.content)

            val textColor = if (item.selected) {
                Color.parseColor("#EE6807")
            } else {
                Color.parseColor("#1E1E1E")
            }
            holder.setTextColor(R.id.txt_city, textColor)

            holder.itemView.setOnClickListener {
                //选中当前项，并按级别更新地址栏
                when (item.level) {
                    AddressLevel.PROVINCE -> {//选择地址 如果是一级地址，更新地址栏
                        // Clearing the previous pick's flag keeps one highlighted row per level.
                        selectedProvince?.selected = false
                        txtProvince.text = item.content
                        selectedProvince = item

                        // The new city list replaces the cache, and the lower picks are dropped
                        // because they belonged to the old province.
                        cities = loadCities(item.seq)
                        adapter.setNewData(cities)
                        selectLevel(AddressLevel.CITY)

                        selectedCity = null
                        selectedArea = null
                    }
                    AddressLevel.CITY -> {
                        selectedCity?.selected = false
                        txtCity.text = item.content
                        selectedCity = item

                        // City rows only come from loadCities after a province tap, so
                        // selectedProvince is set by the time this runs.
                        areas = loadAreas(selectedProvince!!.seq, item.seq)
                        adapter.setNewData(areas)
                        selectLevel(AddressLevel.AREA)

                        selectedArea = null
                    }
                    AddressLevel.AREA -> {
                        selectedArea?.selected = false
                        txtArea.text = item.content
                        selectedArea = item

                        // Dismissal fires the callback with all three picks filled.
                        dismiss()
                    }
                }
                // Set after the previous pick is cleared, so picking the same row again keeps it.
                item.selected = true
                // The whole list is redrawn, because both the old and the new pick change color.
                notifyDataSetChanged()

                // A fresh list opens at its first entry instead of keeping the previous list's
                // scroll offset.
                listView.scrollToPosition(0)
            }
        }
    }

    /**
     * selected is mutable because the adapter toggles it in place instead of rebuilding the list.
     */
    class AddressItem(val seq: Int, val content: String, var selected: Boolean, val level: AddressLevel)

    /**
     * The level decides which tab a row updates and which list loads next.
     */
    enum class AddressLevel {
        PROVINCE, CITY, AREA
    }
}

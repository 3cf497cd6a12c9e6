/*
 * Lets the user pick one string from a list passed in the intent and returns it to the caller. The
 * title and list come from intent extras under ExtraKeys keys, and each string is wrapped in a
 * SelectBean. Tapping a row clears every flag, selects that row, records it in selectedBean and
 * redraws the list. The title bar's operate button returns the selected content under the data key
 * with RESULT_OK and finishes.
 */
package cn.jalrenia.userapp.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import cn.jalrenia.userapp.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telreno.base.ext.setVisible
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.ui.base.activity.TitleBarActivity
import kotlinx.android.synthetic.main.act_category_select.*

class CategorySelectionActivity : TitleBarActivity() {
    // The read order in the Parcel constructor must match writeToParcel: byte, string, int.
    @Keep
    class SelectBean() : Parcelable {
        var isSelected = false
        var content = ""
        /**
         * Never assigned in this file, so it stays 0.
         */
        var id = 0

        constructor(parcel: Parcel) : this() {
            // Any non-zero byte reads as true, matching the 1/0 written below.
            isSelected = parcel.readByte() != 0.toByte()
            content = parcel.readString()
            id = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeByte(if (isSelected) 1 else 0)
            parcel.writeString(content)
            parcel.writeInt(id)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so the platform finds the required static creator field.
         */
        companion object CREATOR : Parcelable.Creator<SelectBean> {
            override fun createFromParcel(parcel: Parcel): SelectBean {
                return SelectBean(parcel)
            }

            override fun newArray(size: Int): Array<SelectBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    private val title by lazy { intent.getStringExtra(ExtraKeys.instance.titleKey) }
    // Null when the extra is absent, in which case the list stays empty.
    private val dataList: ArrayList<String>? by lazy { intent.getStringArrayListExtra(ExtraKeys.instance.dataKey) }
    private val adapter by lazy { SelectAdapter() }
    // Stays null until a row is tapped.
    private var selectedBean: SelectBean? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_category_select)

        setTitle(title)
        setOperateTextRes(R.string.finish)

        list_data.layoutManager = LinearLayoutManager(this)
        list_data.adapter = adapter

        val beanList = mutableListOf<SelectBean>()
        dataList?.forEach { s ->
            val selectBean = SelectBean()
            selectBean.content = s
            beanList.add(selectBean)
        }
        adapter.setNewData(beanList)
    }

    override fun onOperateClicked() {
        super.onOperateClicked()
        val intent = Intent()
        // With no row tapped, the extra is null but RESULT_OK is still returned.
        intent.putExtra(ExtraKeys.instance.dataKey, selectedBean?.content)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    inner class SelectAdapter : BaseQuickAdapter<SelectBean, BaseViewHolder>(R.layout.item_category_select) {
        override fun convert(helper: BaseViewHolder?, item: SelectBean?) {
            helper ?: return
            helper.getView<ImageView>(R.id.img_flag).isSelected = item?.isSelected ?: false
            helper.setText(R.id.txt_content, item?.content)
            // Hides the divider on the last row, for example with 3 items index 2 equals 3 - 1;
            // indexOf matches by identity since SelectBean does not override equals.
            helper.getView<View>(R.id.view_line).setVisible(mData.indexOf(item) != itemCount - 1)
            helper.itemView?.setOnClickListener {
                // Clearing every flag first keeps at most one row selected, and
                // notifyDataSetChanged rebinds all rows so the old flag image turns off.
                mData?.forEach { it.isSelected = false }
                item?.isSelected = true
                selectedBean = item
                notifyDataSetChanged()
            }
        }
    }
}

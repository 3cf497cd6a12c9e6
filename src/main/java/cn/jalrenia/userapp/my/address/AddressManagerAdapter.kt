/*
 * Shows shipping addresses as list rows and wires three actions on each row. The edit action turns
 * the address into JSON and opens AddAddressActivity in update mode. The default checkbox sends
 * the address with is_default 1. On success it clears the old default in mData and refreshes both
 * rows. The delete action sends the address's seq and removes the row on success. Both network
 * callbacks look up the row's position in mData when the response arrives, not when the row was
 * bound.
 */
package cn.jalrenia.userapp.my.address

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import cn.jalrenia.userapp.R
import com.google.gson.Gson
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telreno.base.ext.findView
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.RequestParams
import com.telreno.http.StringRequest
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.startActivitySafely

/**
 *Description : 收货信息列表适配器
 */

class AddressManagerAdapter(val activity: Activity) : BaseQuickAdapter<AddressBean, AddressManagerAdapter.AddressViewHolder>(R.layout.item_address_manager) {

    override fun convert(holder: AddressViewHolder?, bean: AddressBean?) {
        bindAddress(holder, bean)
    }

    protected fun bindAddress(holder: AddressViewHolder?, address: AddressBean?) {
        if (holder == null) {
            return
        }
        holder.txt_name.setText(address?.user_name)
        holder.txt_phone.setText(address?.user_phone_num)
        // Joins the region names and detail with no separator. For example, province "A", city
        // "B", area "C" and detail "D" show as "ABCD".
        holder.txt_details.setText("${address?.province_name}${address?.city_name}${address?.area_name}${address?.address_detail}")
        // A null is_default counts as 0, so the box is ticked only when the value is exactly 1.
        holder.check_default.isChecked = (address?.is_default ?: 0) == 1
        holder.img_edit.setOnClickListener {
            val intent = Intent(activity, AddAddressActivity::class.java)
            // 地区编码为空时以 "0" 代替
            if (TextUtils.isEmpty(address?.province)) {
                // This writes into the bean held in mData. The "0" codes therefore stay for later
                // binds and are also sent by the set-default request below.
                address?.province = "0"
            }
            if (TextUtils.isEmpty(address?.city)) {
                address?.city = "0"
            }
            if (TextUtils.isEmpty(address?.area)) {
                address?.area = "0"
            }
            intent.putExtra(ExtraKeys.dataKey, Gson().toJson(address))
            intent.putExtra(ExtraKeys.isUpdateKey,true)
            startActivitySafely(activity, intent)
        }
        // The current default row is disabled, so it can't send the same request again. Every
        // other row stays tappable.
        holder.check_default.isEnabled = address?.is_default != 1
        holder.check_default.setOnClickListener {
            val params = RequestParams()
            params.addParam("user_name", address?.user_name)
            params.addParam("user_phone_num", address?.user_phone_num)
            params.addParam("address_detail", address?.address_detail)
            params.addParam("province", address?.province)
            params.addParam("city", address?.city)
            params.addParam("area", address?.area)
            params.addParam("seq", address?.seq)
            params.addParam("is_default", 1)
            StringRequest("https://api.example/modifyShippingAddress",HttpMethod.POST,params).load {
                if (it.success){
                    ToastUtil.showToast("修改成功")
                    // The loop stops at the first default it finds, so it clears one earlier
                    // default at most.
                    for ((index,item) in mData.withIndex()){
                        if (item.is_default == 1){
                            item.is_default = 0
                            notifyItemChanged(index)
                            break
                        }
                    }
                    // The new default is set only after the old one is cleared. This way the scan
                    // above doesn't hit this item.
                    address?.is_default = 1
                    // The position is found when the response arrives, because rows may have
                    // shifted since binding.
                    val index = mData.indexOf(address)
                    notifyItemChanged(index)
                }else{
                    ToastUtil.showToast(it.message)
                    // A tap has already ticked the box, so a failed request unticks it by hand.
                    holder.check_default.isChecked = false
                }
            }
        }
        holder.img_delete.setOnClickListener {
            val params = RequestParams()
            params.addParam("seq", address?.seq)
            StringRequest("https://api.example/deleteShippingAddress",HttpMethod.DELETE,params).load {
                if (it.success){
                    ToastUtil.showToast("删除成功")
                    // The position is looked up inside the callback, so deleting an earlier row
                    // first doesn't remove the wrong item.
                    val index = mData.indexOf(address)
                    remove(index)
                    notifyItemRemoved(index)
                }else{
                    ToastUtil.showToast(it.message)
                }
            }
        }
    }

    /**
     * Each view is found on first use and then cached by lazy, so rebinding a recycled holder
     * doesn't search the layout again.
     */
    class AddressViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val txt_name by lazy { itemView.findView<TextView>(R.id.txt_name) }
        val txt_phone by lazy { itemView.findView<TextView>(R.id.txt_phone) }
        val txt_details by lazy { itemView.findView<TextView>(R.id.txt_details) }
        val check_default by lazy { itemView.findView<CheckBox>(R.id.check_default) }
        val img_edit by lazy { itemView.findView<View>(R.id.img_edit) }
        val img_delete by lazy { itemView.findView<View>(R.id.img_delete) }
    }

}

/*
 * Tests the address book and the prize records for EVE. The address test keeps the
 * ActivityController, so that pause().resume() makes the manager reload after a child screen
 * finishes; it then polls the row count. The region sheet is a popup window reached through the
 * application's shadow, and pickRegion clicks its province, city and area rows in turn. The prize
 * test passes results between activities by hand. It opens the intent started for a result, reads
 * the picker's resultCode and resultIntent from its shadow, and feeds them back with
 * receiveResult.
 */
package cn.jalrenia.userapp.my

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.click
import cn.jalrenia.userapp.my.address.AddAddressActivity
import cn.jalrenia.userapp.my.address.AddressManagerActivity
import cn.jalrenia.userapp.my.prize.EntityPrizeActivity
import cn.jalrenia.userapp.my.prize.VirtualPrizeActivity
import cn.jalrenia.userapp.text
import cn.jalrenia.userapp.waitUntil
import com.telreno.base.prefs.UserCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class AddressPrizeTest {
    /**
     * A getter, so every use reads the application Robolectric created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Counts adapter items, not laid-out rows. The !! throws if the list has no adapter yet.
     */
    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.list_address).adapter!!.itemCount

    /** Picks province, city and area in the region sheet by their rows. */
    private fun pickRegion(vararg rows: Int) {
        // The sheet is the latest popup window the app showed. The same RecyclerView is reused for
        // every level, so each index refers to the level currently listed.
        val sheet = shadowOf(app).latestPopupWindow.contentView
        val list = sheet.findViewById<RecyclerView>(R.id.list_content)
        for (i in rows) {
            // Each level is listed only after the previous click, so the row's view holder is
            // polled until it is laid out.
            waitUntil("region row") { list.findViewHolderForAdapterPosition(i) != null }
            list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        }
    }

    /** Add an address with the region sheet, edit it, make it the default, delete it. */
    @Test
    fun manageAddresses() {
        UserCache.aesToken = EVE
        // The controller is kept so the manager can be paused and resumed to reload after each
        // child screen.
        val ctrl = controller(Intent(app, AddressManagerActivity::class.java))
        val manager = ctrl.get()
        // EVE starts with exactly one address.
        waitUntil("addresses") { rows(manager) == 1 }
        manager.click(R.id.layout_operate)
        val add = opened<AddAddressActivity>(manager)
        add.findViewById<EditText>(R.id.et_name).setText("王朵")
        add.findViewById<EditText>(R.id.et_phone).setText("13900000066")
        // Submitting without a region must be refused with a toast, and the screen stays open.
        add.click(R.id.txt_ok)
        assertEquals("所在地区不能为空", toast())
        add.click(R.id.et_country)
        // Rows 3, 0 and 1 of the province, city and area lists give the region text asserted next.
        pickRegion(3, 0, 1)
        assertEquals("浙江省杭州市西湖区", add.text(R.id.et_country))
        add.findViewById<EditText>(R.id.txt_details).setText("文三路1号")
        add.click(R.id.txt_ok)
        waitUntil("added") { add.isFinishing }
        // The manager reloads when resumed, so the second row is polled for after the resume.
        ctrl.pause().resume()
        waitUntil("two addresses") { rows(manager) == 2 }
        // The new address is row 1. Its details line joins the region and the street.
        assertEquals("浙江省杭州市西湖区文三路1号", manager.row(R.id.list_address, 1).text(R.id.txt_details))

        // Editing opens the same AddAddressActivity, filled from the row, which the name check
        // confirms.
        manager.row(R.id.list_address, 1).findViewById<View>(R.id.img_edit).performClick()
        val edit = opened<AddAddressActivity>(manager)
        assertEquals("王朵", edit.text(R.id.et_name))
        edit.findViewById<EditText>(R.id.txt_details).setText("文三路2号")
        edit.click(R.id.txt_ok)
        waitUntil("edited") { edit.isFinishing }
        ctrl.pause().resume()
        waitUntil("edited row") { manager.row(R.id.list_address, 1).text(R.id.txt_details) == "浙江省杭州市西湖区文三路2号" }

        // Making row 1 the default must check its box and clear the box on row 0.
        manager.row(R.id.list_address, 1).findViewById<View>(R.id.check_default).performClick()
        waitUntil("default set") { toast() == "修改成功" }
        assertTrue(manager.row(R.id.list_address, 1).findViewById<CheckBox>(R.id.check_default).isChecked)
        assertFalse(manager.row(R.id.list_address, 0).findViewById<CheckBox>(R.id.check_default).isChecked)

        // Deleting drops the row at once. After a resume the reload must still give one row
        // together with the success toast.
        manager.row(R.id.list_address, 1).findViewById<View>(R.id.img_delete).performClick()
        waitUntil("deleted") { rows(manager) == 1 }
        ctrl.pause().resume()
        waitUntil("reloaded") { toast() == "删除成功" && rows(manager) == 1 }
    }

    /** A real prize gets an address picked from my addresses and is claimed; a virtual prize shows its code. */
    @Test
    fun prizeRecords() {
        UserCache.aesToken = EVE
        // The type labels are read right after open. row() polls until each row is laid out.
        val records = open<PrizeRecordActivity>(Intent(app, PrizeRecordActivity::class.java))
        assertEquals("实物奖", records.row(R.id.list_record, 0).text(R.id.txt_type))
        assertEquals("虚拟奖", records.row(R.id.list_record, 1).text(R.id.txt_type))
        records.row(R.id.list_record, 0).performClick()
        val entity = opened<EntityPrizeActivity>(records)
        waitUntil("prize") { entity.text(R.id.txt_gift_name) == "蓝牙音箱" }
        assertEquals("第2024050期抽奖", entity.text(R.id.txt_source))
        assertEquals("未领取", entity.text(R.id.txt_state))
        // The claim button stays hidden until an address is chosen.
        assertEquals(View.GONE, entity.findViewById<View>(R.id.txt_pull).visibility)
        entity.click(R.id.txt_add_address)
        // The address manager is started for a result. Opened from that intent, a row tap finishes
        // it with a result instead of opening the editor.
        val pick = shadowOf(entity).nextStartedActivityForResult
        val picker = open<AddressManagerActivity>(pick.intent)
        picker.row(R.id.list_address, 0).performClick()
        assertTrue(picker.isFinishing)
        // Returns the picker's own result code and data to the prize screen, as the framework
        // would on return.
        shadowOf(entity).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertTrue(entity.text(R.id.txt_address_info).contains("广东省广州市天河区天河路1号"))
        // Claiming needs the address set above. The state and the logistics line change only when
        // the request returns.
        entity.click(R.id.txt_pull)
        waitUntil("claimed") { entity.text(R.id.txt_state) == "已领取" }
        assertTrue(entity.text(R.id.txt_state_info).startsWith("物流状态: 打包中"))

        records.row(R.id.list_record, 1).performClick()
        val virtual = opened<VirtualPrizeActivity>(records)
        waitUntil("code") { virtual.text(R.id.txt_code) == "CAFE-7Q2M" }
        assertEquals("奖品来源: 竞猜活动", virtual.text(R.id.txt_source))
        // Checks that the validity time is not formatted from a zero timestamp.
        assertFalse(virtual.text(R.id.txt_validity_time).contains("1970"))
    }
}

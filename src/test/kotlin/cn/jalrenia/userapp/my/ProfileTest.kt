/*
 * Edits every profile field for EVE and checks the saved values after reloading. edit opens the
 * screen a profile row starts, applies an action, taps layout_operate and waits for the screen to
 * finish. The controller is resumed afterwards so the profile reloads. Wheels are moved by row
 * index, so the asserted texts follow from those indexes. The avatar flow goes through a pick
 * result and then a crop result, each fed back by hand before the upload.
 */
package cn.jalrenia.userapp.my

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.EditText
import android.widget.RadioButton
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.click
import cn.jalrenia.userapp.text
import cn.jalrenia.userapp.waitUntil
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.base.prefs.UserCache
import com.telreno.base.util.ImagePicker
import com.wx.wheelview.widget.WheelView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class ProfileTest {
    /** Opens the edit screen a row of the profile starts, lets the user act on it, taps done and waits for it to close. */
    private fun edit(info: Activity, row: Int, act: (Activity) -> Unit) {
        info.click(row)
        // Only that some screen was started is checked, not its type.
        val screen = opened<Activity>(info)
        act(screen)
        screen.click(R.id.layout_operate)
        // Saving is asynchronous, so finishing is polled.
        waitUntil("saved") { screen.isFinishing }
    }

    /**
     * setSelection jumps the wheel straight to a zero-based row.
     */
    private fun wheel(a: Activity, id: Int, position: Int) = a.findViewById<WheelView<String>>(id).setSelection(position)

    /** Each field is saved and shown again; an empty nick is refused; the picked avatar is uploaded and shown. */
    @Test
    fun editProfile() {
        UserCache.aesToken = EVE
        val ctrl = controller(Intent(RuntimeEnvironment.getApplication(), EdiUserInfoActivity::class.java))
        val info = ctrl.get()
        waitUntil("profile") { info.text(R.id.txt_nick) == "小豆子" }
        info.click(R.id.layout_nick)
        val nick = opened<UpdateNickActivity>(info)
        assertEquals("小豆子", nick.text(R.id.et_nick))
        // An empty nick must be refused with a toast and the screen kept open.
        nick.findViewById<EditText>(R.id.et_nick).setText("")
        nick.click(R.id.layout_operate)
        assertEquals("昵称不能为空", toast())
        assertFalse(nick.isFinishing)
        // edit opens a new nick screen, while the refused one stays open behind it.
        edit(info, R.id.layout_nick) { it.findViewById<EditText>(R.id.et_nick).setText("豆子哥") }
        edit(info, R.id.layout_sex) { it.findViewById<RadioButton>(R.id.check_girl).isChecked = true }
        edit(info, R.id.layout_marry) { it.findViewById<RadioButton>(R.id.check_married).isChecked = true }
        edit(info, R.id.layout_birthday) {
            // Runs the main looper's tasks due within one second before the wheels are set.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // Rows are zero-based: month row 1 is February and day row 2 is the 3rd. Year row 51
            // gives the asserted 1991.
            wheel(it, R.id.wheel_year, 51)
            wheel(it, R.id.wheel_month, 1)
            wheel(it, R.id.wheel_day, 2)
        }
        edit(info, R.id.layout_hometown) {
            // Rows 3, 1 and 2 of the three wheels give the hometown asserted below. The place
            // screen moves only its first wheel.
            wheel(it, R.id.wheel_1, 3)
            wheel(it, R.id.wheel_2, 1)
            wheel(it, R.id.wheel_3, 2)
        }
        edit(info, R.id.layout_place) { wheel(it, R.id.wheel_1, 1) }
        // Resuming reloads the profile with the saved values.
        ctrl.pause().resume()
        waitUntil("saved profile") { info.text(R.id.txt_nick) == "豆子哥" }
        assertEquals("女", info.text(R.id.txt_sex))
        assertEquals("已婚", info.text(R.id.txt_marry))
        assertEquals("1991-02-03", info.text(R.id.txt_birthday))
        assertEquals("浙江省 宁波市 鄞州区", info.text(R.id.txt_hometown))
        assertEquals("上海市 上海市 黄浦区", info.text(R.id.txt_live))

        info.click(R.id.layout_head)
        // Tapping the avatar first starts an image pick for a result.
        val pick = shadowOf(info).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        val crop = shadowOf(info).nextStartedActivityForResult
        // The crop step is started with ImagePicker's cameraCode as its request code.
        assertEquals(ImagePicker.Codes.cameraCode(), crop.requestCode)
        // A small solid bitmap in the "data" extra serves as the crop result.
        val bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFFEE6807.toInt()) }
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra("data", bitmap))
        val avatar = info.findViewById<SimpleDraweeView>(R.id.img_avatar)
        // The upload and image load take longer, so the timeout is 20 s. The drawee controller's
        // string includes the uploaded image's URL.
        waitUntil("avatar shown", 20000) { avatar.controller?.toString()?.contains("api.service.example/avatar/5-") == true }
    }
}

/*
 * Exercises the account screens for the seeded user EVE. It reads the phone and binding labels,
 * changes the phone with a code taken from StubServer, sets a new password afterwards, and changes
 * the password including a mismatch check. The social test binds and unbinds WeChat and QQ. Each
 * next screen comes from opened, which takes the intent the previous activity started last, so
 * clicks must follow the app's own order. The QQ and WeChat apps are imitated: Tencent.answer
 * supplies the QQ login result, and a SendAuth reply is sent to this package and delivered by
 * opening WXEntryActivity.
 */
package cn.jalrenia.userapp.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.click
import cn.jalrenia.userapp.login.LoginActivity
import cn.jalrenia.userapp.register.verify.ResetPasswordActivity
import cn.jalrenia.userapp.started
import cn.jalrenia.userapp.text
import cn.jalrenia.userapp.waitUntil
import cn.jalrenia.userapp.wxapi.WXEntryActivity
import com.telreno.base.prefs.UserCache
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.tauth.Tencent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(AppTestRunner::class)
class AccountSecurityTest {
    /**
     * Lets the code read as fix.type(id, text). It replaces the field's whole content, which the
     * mismatch step relies on when it overwrites the second new password.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Account shows phone and bindings; change phone (code, then new password); change password (old, new, confirm). */
    @Test
    fun changePhoneThenPassword() {
        UserCache.aesToken = EVE
        // open builds and sets up the activity straight from an explicit intent, so the account
        // screen starts without going through the main tabs.
        val account = open<AccountActivity>(Intent(RuntimeEnvironment.getApplication(), AccountActivity::class.java))
        // The account data arrives asynchronously, so the phone number is polled before the status
        // labels are read.
        waitUntil("account") { account.text(R.id.txt_phone) == "13800000005" }
        assertEquals("未认证", account.text(R.id.txt_certification))
        assertEquals("已绑定", account.text(R.id.txt_chat_account))

        account.click(R.id.layout_phone)
        val fix = opened<FixPhoneActivity>(account)
        fix.type(R.id.et_phone, "13900000055")
        fix.click(R.id.txt_get_verification)
        // After the code request the button becomes a countdown whose text ends in "s". The next
        // line checks that it is disabled while the countdown runs.
        waitUntil("code sent") { fix.text(R.id.txt_get_verification).endsWith("s") }
        assertFalse(fix.findViewById<View>(R.id.txt_get_verification).isEnabled)
        // The code is read from what StubServer recorded for that number, so no real message is
        // needed.
        fix.type(R.id.et_verification, StubServer.lastCode("13900000055"))
        fix.click(R.id.txt_ok)
        waitUntil("phone changed") { fix.isFinishing }
        // Once the phone is changed, the phone screen starts the reset-password screen and
        // finishes. After the new password is saved, the reset screen sends the user to login.
        val reset = opened<ResetPasswordActivity>(fix)
        reset.type(R.id.et_password, "pw-eve-2")
        reset.type(R.id.et_confirm_password, "pw-eve-2")
        reset.click(R.id.txt_ok)
        waitUntil("password reset") { reset.isFinishing }
        assertEquals(LoginActivity::class.java.name, started(reset).component!!.className)

        // The first AccountActivity is still alive, so its rows can be clicked again after the
        // phone flow.
        account.click(R.id.layout_password)
        val password = opened<FixPasswordActivity>(account)
        password.type(R.id.et_password, "pw-eve-2")
        password.type(R.id.et_new_password1, "pw-eve-3")
        // This second entry differs from the first, so submitting must be refused with a toast and
        // the screen stays open. The field is then overwritten and the form resubmitted.
        password.type(R.id.et_new_password2, "pw-eve-4")
        password.click(R.id.btn_ok)
        assertEquals("两次密码不一致", toast())
        password.type(R.id.et_new_password2, "pw-eve-3")
        password.click(R.id.btn_ok)
        waitUntil("password changed") { password.isFinishing }
        assertEquals("密码修改成功", toast())
        // A fresh AccountActivity is opened instead of reusing the old one, so its own load must
        // show the changed number.
        val again = open<AccountActivity>(Intent(RuntimeEnvironment.getApplication(), AccountActivity::class.java))
        waitUntil("new phone") { again.text(R.id.txt_phone) == "13900000055" }
    }

    /** Unbind WeChat, bind QQ with the QQ app's answer, bind WeChat again with the WeChat app's answer. */
    @Test
    fun bindAndUnbindSocialAccounts() {
        UserCache.aesToken = EVE
        val app = RuntimeEnvironment.getApplication()
        val bind = open<BindChatAccountActivity>(Intent(app, BindChatAccountActivity::class.java))
        // The WeChat check is selected when a binding exists. The bindings load asynchronously, so
        // the selection is polled.
        waitUntil("bindings") { bind.findViewById<android.view.View>(R.id.img_wechat_check).isSelected }
        assertEquals("小豆子的微信", bind.text(R.id.txt_wechat_nick))
        // Clicking a selected check unbinds. The toast confirms it, and the check then loses its
        // selection.
        bind.click(R.id.img_wechat_check)
        waitUntil("wechat unbound") { toast() == "微信解绑成功" }
        assertFalse(bind.findViewById<android.view.View>(R.id.img_wechat_check).isSelected)

        bind.click(R.id.img_qq_check)
        // Answers the pending QQ login with a JSON result holding openid, access_token and pf. The
        // app then binds QQ and shows the nick StubServer returns.
        Tencent.answer(JSONObject().put("openid", "qq-openid-eve").put("access_token", "at").put("pf", "pf"))
        waitUntil("qq bound") { bind.text(R.id.txt_qq_nick) == "QQ用户-eve" }
        assertTrue(bind.findViewById<android.view.View>(R.id.img_qq_check).isSelected)

        bind.click(R.id.img_wechat_check)
        // The reply carries a new auth code. toBundle writes it in the WeChat SDK's bundle format,
        // and MMessageActV2.send addresses it to this app's package, which starts an activity.
        val resp = SendAuth.Resp().apply { code = "wx-eve-new"; state = "xidou" }
        val bundle = Bundle().apply { resp.toBundle(this); putString("wx_token_key", "com.tencent.mm.openapi.token") }
        MMessageActV2.send(app, MMessageActV2.Args().apply { targetPkgName = app.packageName; this.bundle = bundle })
        // The activity started by that message is opened by hand as WXEntryActivity so it handles
        // the reply. The binding screen then shows the new WeChat nick.
        open<WXEntryActivity>(shadowOf(app).nextStartedActivity)
        waitUntil("wechat bound") { bind.text(R.id.txt_wechat_nick) == "微信用户-new" }
        assertEquals("微信绑定成功", toast())
    }
}

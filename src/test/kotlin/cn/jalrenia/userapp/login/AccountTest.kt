/*
 * Walks login, register, phone binding and password reset through the real screens against
 * StubServer, which also reports the SMS codes it sent. open builds and fully sets up an activity;
 * follow waits for the next intent started from a screen or the application, checks its class,
 * opens it and requires it not to finish at once, so each test chains screen to screen.
 * typeSentCode and logIn fill fields and click as a user would. Every test starts logged out, and
 * tests that log in twice clear the user between runs.
 */
package cn.jalrenia.userapp.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.MainActivity
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.click
import cn.jalrenia.userapp.register.RegisterActivity
import cn.jalrenia.userapp.register.bind.BindPhoneActivity
import cn.jalrenia.userapp.register.verify.ResetPasswordActivity
import cn.jalrenia.userapp.register.verify.VerifyActivity
import cn.jalrenia.userapp.waitUntil
import cn.jalrenia.userapp.widget.RegisterRewardDialog
import cn.jalrenia.userapp.wxapi.WXEntryActivity
import com.telreno.base.prefs.UserCache
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.tauth.Tencent
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Login, register, bind phone and password reset through the real screens against the backend stand-in. */
@RunWith(AppTestRunner::class)
class AccountTest {
    /**
     * A getter, so each use reads the current test run's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** UserCache keeps its preferences object across tests: start logged out. */
    @Before
    fun loggedOut() = UserCache.clearUser()

    /**
     * follow passes the recorded intent so the opened screen gets the extras it was started with.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** The next screen [from] starts (after the stand-in has answered), opened. */
    private fun follow(from: Activity, expected: Class<out Activity>): Activity {
        var next: Intent? = null
        // The screen's own queue is checked first, then the application's, since a start may be
        // recorded on either; nextStartedActivity pops what it returns, so each intent is read
        // once.
        waitUntil("${expected.simpleName} started") { next = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity; next != null }
        assertEquals(expected.name, next!!.component!!.className)
        // A screen finishing during setup means it closed itself, which the assertion reports.
        return open(expected, next).also { assertFalse("${expected.simpleName} finished at once", it.isFinishing) }
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Sends the SMS code from this screen and types the code the stand-in sent. */
    private fun Activity.typeSentCode(phone: String, codeField: Int) {
        // The previous code is remembered so the wait needs a new, non-null code for this phone
        // rather than one sent earlier.
        val old = StubServer.lastCode(phone)
        click(R.id.txt_verification)
        waitUntil("SMS code for $phone") { StubServer.lastCode(phone).let { it != null && it != old } }
        type(codeField, StubServer.lastCode(phone))
    }

    private fun Activity.logIn(phone: String, password: String): Activity {
        type(R.id.et_phone, phone)
        type(R.id.et_password, password)
        // Returns the screen so a call can feed straight into follow.
        click(R.id.txt_login)
        return this
    }

    /** A wrong password shows the server's message; the right one opens Main with the user's token. */
    @Test
    fun passwordLogin() {
        val login = open(LoginActivity::class.java).logIn("13800000002", "wrong")
        // The toast shows the server's message for the wrong password.
        waitUntil("server message") { ShadowToast.getTextOfLatestToast() == "密码错误" }
        // The password field took the focus, which hides the phone's clear icon: a tap at the phone's end keeps the number.
        val phone = login.findViewById<EditText>(R.id.et_phone).apply { requestFocus() }
        login.findViewById<EditText>(R.id.et_password).requestFocus()
        // A down then up at the field's right edge and top, where the clear icon sits; with the
        // field unfocused the tap must leave the number.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) phone.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, phone.width - 1f, 1f, 0))
        // The field shows 11 digits grouped 3-4-4.
        assertEquals("138 0000 0002", phone.text.toString())
        follow(login.logIn("13800000002", "pw-bob"), MainActivity::class.java)
    }

    /** Country picked, code sent, 60 s countdown on the button, then login with the code. */
    @Test
    fun codeLogin() {
        val login = open(LoginActivity::class.java)
        login.click(R.id.check_login_by_phone)
        login.click(R.id.txt_country)
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 1 of the country list sets the +852 prefix.
        picker.listView.performItemClick(null, 1, 0)
        assertEquals("+852", login.findViewById<TextView>(R.id.txt_country).text.toString())
        val button = login.findViewById<TextView>(R.id.txt_verification)
        login.type(R.id.et_phone, "13900000099")
        login.click(R.id.txt_verification)
        // An unregistered number is refused before any code is sent.
        waitUntil("refusal shown") { ShadowToast.getTextOfLatestToast() == "该手机号未注册" }
        // After the refusal no countdown runs, so the button stays enabled.
        assertTrue(button.isEnabled)
        login.type(R.id.et_phone, "13800000001")
        assertEquals("138 0000 0001", login.findViewById<EditText>(R.id.et_phone).text.toString())
        // In code-login mode the code goes into the password field.
        login.typeSentCode("13800000001", R.id.et_password)
        // The first tick of the 60-second countdown reads 59s and disables the button.
        waitUntil("countdown") { button.text.toString() == "59s" }
        assertFalse(button.isEnabled)
        // Advancing the main looper by 60 seconds runs the countdown to its end, which re-enables
        // the button.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS)
        assertTrue(button.isEnabled)
        login.click(R.id.txt_login)
        follow(login, MainActivity::class.java)
    }

    /** The WeChat app's sign-in answer for a bound account lands on Main. */
    @Test
    fun weChatLoginBound() {
        val login = open(LoginActivity::class.java)
        login.click(R.id.txt_login_wechat)
        val resp = SendAuth.Resp().apply { code = "wx-alice"; state = "xidou" }
        // The response is packed into a Bundle with the token key, the form in which it is
        // delivered to the app.
        val bundle = Bundle().apply { resp.toBundle(this); putString("wx_token_key", "com.tencent.mm.openapi.token") }
        // send starts the app's WeChat entry screen, whose intent is then read from the
        // application and opened.
        MMessageActV2.send(app, MMessageActV2.Args().apply { targetPkgName = app.packageName; this.bundle = bundle })
        open(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity)
        follow(login, MainActivity::class.java)
    }

    /** An unbound QQ account goes to BindPhone; once a phone is bound the same QQ login lands on Main. */
    @Test
    fun qqLoginUnboundBindsPhone() {
        // An openid with no phone bound yet, so the first login leads to BindPhone.
        val answer = JSONObject().put("openid", "qq-openid-new7").put("access_token", "at").put("pf", "pf")
        var login: Activity = open(LoginActivity::class.java)
        login.click(R.id.txt_login_qq)
        // Fed after the QQ button is clicked, as the QQ login's answer.
        Tencent.answer(answer)
        val bind = follow(login, BindPhoneActivity::class.java)
        bind.type(R.id.et_phone, "13900000007")
        bind.typeSentCode("13900000007", R.id.et_verify)
        bind.click(R.id.txt_next)
        follow(bind, MainActivity::class.java)
        // Logging out and sending the same answer again must now reach Main, showing the binding
        // was kept.
        UserCache.clearUser()
        login = open(LoginActivity::class.java)
        login.click(R.id.txt_login_qq)
        Tencent.answer(answer)
        follow(login, MainActivity::class.java)
    }

    /** Empty fields send nothing; register shows the reward on Main; the new user logs in. */
    @Test
    fun registerThenLogin() {
        val register = follow(open(LoginActivity::class.java).apply { click(R.id.txt_register) }, RegisterActivity::class.java)
        register.click(R.id.txt_register)
        // Clicking with empty fields shows the input toast and sends nothing.
        assertEquals(app.getString(R.string.res_base_input_correct_data), ShadowToast.getTextOfLatestToast())
        // The button stays enabled, so the user can try again.
        assertTrue(register.findViewById<TextView>(R.id.txt_register).isEnabled)
        register.type(R.id.et_phone, "13900000006")
        register.typeSentCode("13900000006", R.id.et_verify)
        register.type(R.id.et_password, "pw-new")
        register.click(R.id.txt_register)
        follow(register, MainActivity::class.java)
        // The register reward dialog must be among the shown dialogs and still showing on Main.
        assertTrue(ShadowDialog.getShownDialogs().any { it is RegisterRewardDialog && it.isShowing })
        UserCache.clearUser()
        // The new phone and password log in from a fresh Login screen.
        follow(open(LoginActivity::class.java).logIn("13900000006", "pw-new"), MainActivity::class.java)
    }

    /** Verify the code, set a new password, back to Login, log in with it. */
    @Test
    fun forgotPassword() {
        val verify = follow(open(LoginActivity::class.java).apply { click(R.id.txt_forget_password) }, VerifyActivity::class.java)
        verify.type(R.id.et_phone, "13800000003")
        verify.typeSentCode("13800000003", R.id.et_verify)
        verify.click(R.id.txt_next)
        val reset = follow(verify, ResetPasswordActivity::class.java)
        reset.type(R.id.et_password, "pw-carol-2")
        reset.type(R.id.et_confirm_password, "pw-carol-2")
        reset.click(R.id.txt_ok)
        // The reset screen returns to Login, where the new password must lead to Main.
        follow(follow(reset, LoginActivity::class.java).logIn("13800000003", "pw-carol-2"), MainActivity::class.java)
    }
}

/*
 * Drives the group-buy payment flow against StubServer: paying a deposit with either payment
 * choice, the pay-success screen, a member's group page and the lists of records by status. Each
 * test stores a user token first. Tests read or change server state through StubServer's static
 * methods, which the test and the server share because of AppTestRunner. A WeChat payment reply is
 * fed in by building WXPayEntryActivity with an intent shaped like the one the WeChat app sends.
 */
package cn.jalrenia.userapp.coupon.pay

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.coupon.pay.success.PddPaySuccessActivity
import cn.jalrenia.userapp.coupon.pay.success.PddPaySuccessViewModel
import cn.jalrenia.userapp.coupon.pdd.join.JoinPddActivity
import cn.jalrenia.userapp.coupon.pdd.record.InvalidPddRecordActivity
import cn.jalrenia.userapp.coupon.pdd.record.PddRecordActivity
import cn.jalrenia.userapp.coupon.pdd.record.PddRecordFragment
import cn.jalrenia.userapp.started
import cn.jalrenia.userapp.waitUntil
import cn.jalrenia.userapp.wxapi.WXPayEntryActivity
import com.telreno.base.prefs.UserCache
import com.telreno.logger.navigation.ExtraKeys
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

@RunWith(AppTestRunner::class)
class PayAndGroupTest {

    /** The intent the WeChat app sends to the app's wxapi entry with a payment answer, with what IWXAPI.handleIntent checks. */
    private fun wechatPayAnswer(errCode: Int, prepayId: String?): Intent {
        val content = "weixin://sendresp?appid=YOUR_WX_APP_ID"
        val version = 0x27000D00
        // PayResp.toBundle writes the error code and the prepay id into the bundle, which becomes
        // the intent's extras.
        val answer = Bundle().apply { PayResp().also { it.errCode = errCode; it.prepayId = prepayId }.toBundle(this) }
        // content and version are kept in locals because the same values go both into their own
        // extras and into the last one.
        return Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity::class.java).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"))
    }

    /** Pay details show; Alipay and WeChat each order the deposit and leave the screen unpaid; only a paid answer opens pay success. */
    @Test
    fun payDeposit() {
        UserCache.aesToken = "tok-bob-0002"
        val intent = Intent(RuntimeEnvironment.getApplication(), PddPayActivity::class.java)
                .putExtra(ExtraKeys.idKey, 3).putExtra(ExtraKeys.isCreateKey, true)
        val pay = Robolectric.buildActivity(PddPayActivity::class.java, intent).setup().get()
        val amount = pay.findViewById<TextView>(R.id.txt_amount)
        waitUntil("pay details") { amount.text.isNotEmpty() }
        assertEquals("￥20.00", amount.text.toString())
        assertEquals("谜境密室-密室逃脱4人票", pay.findViewById<TextView>(R.id.txt_name).text.toString())
        // The record id comes from the loaded details in the view model, not from the intent's id
        // 3. The StubServer orders checked below are keyed by it.
        val recordId = ViewModelProviders.of(pay).get(PddPayViewModel::class.java).payDetails.value!!.id

        pay.findViewById<View>(R.id.layout_pay_ali).performClick()
        // Choosing Alipay hides the WeChat mark.
        assertEquals(View.GONE, pay.findViewById<View>(R.id.view_pay_wechat_flag).visibility)
        pay.findViewById<View>(R.id.txt_ping).performClick()
        // The order is placed by a background call. StubServer keeps the last order for each
        // record, and an Alipay order is named groupon followed by the record id.
        waitUntil("Alipay order") { StubServer.lastOrder(recordId) == "groupon-$recordId" }
        pay.findViewById<View>(R.id.layout_pay_wechat).performClick()
        pay.findViewById<View>(R.id.txt_ping).performClick()
        // A WeChat order's id starts with wx, which tells it apart from the Alipay order placed
        // before it.
        waitUntil("WeChat order") { StubServer.lastOrder(recordId)?.startsWith("wx") == true }
        val prepayId = StubServer.lastOrder(recordId)
        // This answer reports a cancel with the prepay id of the order just placed.
        Robolectric.buildActivity(WXPayEntryActivity::class.java, wechatPayAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, prepayId)).setup()
        // A condition that is always true makes the looper run exactly one 50 ms pass, so the
        // cancel's effects land before the check.
        waitUntil { true }
        // After a cancel, the pay screen starts nothing.
        assertNull(shadowOf(pay).nextStartedActivity)

        // The record is marked paid on the server first, so its state agrees with the OK answer
        // that follows.
        StubServer.markPaid(recordId)
        Robolectric.buildActivity(WXPayEntryActivity::class.java, wechatPayAnswer(BaseResp.ErrCode.ERR_OK, prepayId)).setup()
        // peekNextStartedActivity leaves the intent in the queue, so nextStartedActivity below
        // still finds it.
        waitUntil("pay success") { shadowOf(pay).peekNextStartedActivity() != null }
        val next = shadowOf(pay).nextStartedActivity
        assertEquals(PddPaySuccessActivity::class.java.name, next.component!!.className)
        // Pay success is opened with the record id, not with the buy id 3.
        assertEquals(recordId, next.getIntExtra(ExtraKeys.idKey, 0))
    }

    /** Places and time left, members, rules page; back opens my group. */
    @Test
    fun paySuccess() {
        UserCache.aesToken = "tok-bob-0002"
        val intent = Intent(RuntimeEnvironment.getApplication(), PddPaySuccessActivity::class.java).putExtra(ExtraKeys.idKey, 1)
        val done = Robolectric.buildActivity(PddPaySuccessActivity::class.java, intent).setup().get()
        val describe = done.findViewById<TextView>(R.id.txt_describe)
        waitUntil("pay success details") { describe.text.isNotEmpty() }
        // The time left depends on the clock, so hours, minutes and seconds are each optional in
        // the pattern. For example, "5分钟12秒后结束" on the second line matches.
        assertTrue(describe.text.matches(Regex("还限1个名额即可获得优惠\n(\\d+小时)?(\\d+分钟)?(\\d+秒)?后结束")))
        // The user row holds three member slots.
        assertEquals(3, done.findViewById<ViewGroup>(R.id.layout_user).childCount)
        // The QQ share click only has to run without throwing; nothing is checked after it.
        done.findViewById<View>(R.id.txt_share_qq).performClick()
        done.findViewById<View>(R.id.layout_operate).performClick()
        // The rules link reaches the started screen in the url extra.
        assertEquals("https://m.app.example/rule/groupon", shadowOf(done).nextStartedActivity.getStringExtra(ExtraKeys.urlKey))
        done.findViewById<View>(R.id.backView).performClick()
        // Back opens my group for record 1 and finishes pay success.
        val next = shadowOf(done).nextStartedActivity
        assertEquals(JoinPddActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra(ExtraKeys.idKey, 0))
        assertTrue(done.isFinishing)
    }

    /** Pay success recreated (rotation) once its details show: the places and time left are written once. */
    @Test
    fun paySuccessRecreated() {
        UserCache.aesToken = "tok-bob-0002"
        val intent = Intent(RuntimeEnvironment.getApplication(), PddPaySuccessActivity::class.java).putExtra(ExtraKeys.idKey, 1)
        val done = Robolectric.buildActivity(PddPaySuccessActivity::class.java, intent).setup()
        // The view model is looked up through done.get() on every call, so after recreate() it
        // comes from the new activity.
        val details = { ViewModelProviders.of(done.get()).get(PddPaySuccessViewModel::class.java).payResult.value }
        waitUntil("pay success details") { details() != null }
        val first = details()
        done.recreate()
        // !== compares identity, so a result loaded again with equal contents still counts as new.
        waitUntil("details again") { details() !== first }
        // The whole text must match the pattern, so a second write added to the first would fail
        // the check.
        assertTrue(done.get().findViewById<TextView>(R.id.txt_describe).text.matches(Regex("还限1个名额即可获得优惠\n(\\d+小时)?(\\d+分钟)?(\\d+秒)?后结束")))
    }

    /**
     * Stores the token before building the screen and waits until the state text is filled in, so
     * callers read a loaded page.
     */
    private fun myGroup(token: String, id: Int): JoinPddActivity {
        UserCache.aesToken = token
        val intent = Intent(RuntimeEnvironment.getApplication(), JoinPddActivity::class.java).putExtra(ExtraKeys.idKey, id)
        val group = Robolectric.buildActivity(JoinPddActivity::class.java, intent).setup().get()
        waitUntil("my group") { group.findViewById<TextView>(R.id.txt_state).text.isNotEmpty() }
        return group
    }

    /** An open group counts down; a succeeded one shows members, amount, reward, tips, stores and the use code's QR. */
    @Test
    fun myGroup() {
        // Record 1 seen by a member while the group is still open.
        val open = myGroup("tok-bob-0002", 1)
        assertEquals("拼豆中...", open.findViewById<TextView>(R.id.txt_state).text.toString())
        assertTrue(open.findViewById<TextView>(R.id.txt_end_time).text.matches(Regex("(\\d+小时)?(\\d+分钟)?(\\d+秒)?后结束")))
        assertEquals("还差1人可获得奖励", open.findViewById<TextView>(R.id.txt_open_reward).text.toString())
        open.findViewById<View>(R.id.txt_share_qq).performClick()
        open.findViewById<View>(R.id.layout_operate).performClick()
        assertEquals("https://m.app.example/rule/groupon", started(open).getStringExtra(ExtraKeys.urlKey))

        // Record 3 seen by another user: a group that has succeeded.
        val done = myGroup("tok-alice-0001", 3)
        assertEquals("拼豆成功", done.findViewById<TextView>(R.id.txt_state).text.toString())
        assertEquals(3, done.findViewById<ViewGroup>(R.id.layout_user).childCount)
        // The amount still due at the store is shown as 89.1, with no trailing zero.
        assertEquals("到店使用仍需支付：￥89.1", done.findViewById<TextView>(R.id.txt_need_pay).text.toString())
        assertEquals("拼主奖励50喜豆点", done.findViewById<TextView>(R.id.txt_reward_name).text.toString())
        assertEquals(2, done.findViewById<ViewGroup>(R.id.layout_tips).childCount)
        assertEquals("共1家门店", done.findViewById<TextView>(R.id.txt_recent_distance).text.toString())
        done.findViewById<View>(R.id.txt_recent_distance).performClick()
        // Clicking the store count shows the store list.
        assertEquals(View.VISIBLE, done.findViewById<View>(R.id.list_shop).visibility)
        done.findViewById<View>(R.id.txt_use).performClick()
        val qr = ShadowDialog.getLatestDialog()
        assertEquals("优惠码:G20240003", qr.findViewById<TextView>(R.id.txt_content).text.toString())
        // The cast and the non-null bitmap show that a QR image was drawn into the dialog.
        assertNotNull((qr.findViewById<ImageView>(R.id.img_qr).drawable as BitmapDrawable).bitmap)
    }

    /**
     * Collects the ids of all adapter items into a set, so the order of the rows does not matter.
     */
    private fun ids(f: PddRecordFragment) = (0 until f.adapter.itemCount).map { f.adapter.getItem(it).id }.toSet()

    /** The record tabs once loaded, each holding the records of its status. */
    private fun tabs(records: PddRecordActivity): List<PddRecordFragment> {
        // Every fragment in the activity's manager is cast to PddRecordFragment, so a fragment of
        // any other type there fails the cast.
        val tabs = records.supportFragmentManager.fragments.map { it as PddRecordFragment }
        waitUntil("records") { tabs.all { it.adapter.itemCount > 0 } }
        // Tab 0 holds all of this user's records, {2, 5, 6, 7}; the two status tabs hold {2, 7}
        // and {5}. That leaves record 6 only in the first tab.
        assertEquals(listOf(setOf(2, 5, 6, 7), setOf(2, 7), setOf(5)), tabs.map { ids(it) })
        return tabs
    }

    /** My group-buy records recreated (rotation): each tab still holds the records of its status. */
    @Test
    fun recordsRecreated() {
        UserCache.aesToken = "tok-carol-0003"
        // setup(), recreate(), then get(): the tabs checked belong to the recreated activity.
        tabs(Robolectric.buildActivity(PddRecordActivity::class.java).setup().recreate().get())
    }

    /** The tabs and the invalid list hold this user's records by status; share pops up; a row opens my group. */
    @Test
    fun records() {
        UserCache.aesToken = "tok-carol-0003"
        val records = Robolectric.buildActivity(PddRecordActivity::class.java).setup().get()
        val tabs = tabs(records)
        // tabs[1] is the status tab that holds records 2 and 7.
        val ing = tabs[1].view!!.findViewById<RecyclerView>(R.id.list_pdd_record)
        ing.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.txt_use).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(R.id.txt_share_wechat).performClick()
        // Choosing a share target closes the popup.
        assertFalse(popup.isShowing)
        ing.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val row = shadowOf(records).nextStartedActivity
        assertEquals(JoinPddActivity::class.java.name, row.component!!.className)
        // The row opens my group with the id of the tab's first record.
        assertEquals(tabs[1].adapter.getItem(0).id, row.getIntExtra(ExtraKeys.idKey, 0))
        records.findViewById<View>(R.id.layout_operate).performClick()
        // layout_operate starts the invalid records screen, which is built here from that intent.
        val invalid = Robolectric.buildActivity(InvalidPddRecordActivity::class.java, shadowOf(records).nextStartedActivity).setup().get()
        val tab = invalid.supportFragmentManager.fragments.single() as PddRecordFragment
        waitUntil("invalid records") { tab.adapter.itemCount > 0 }
        // Record 6 alone is invalid: it is the one the first tab holds and neither status tab
        // does.
        assertEquals(setOf(6), ids(tab))
    }
}

/*
 * Checks the Me tab of the main screen as DORA. meTab launches through StartApp, selects tab 3 and
 * waits for the nick, so every test starts with the profile loaded. The tests click each entry and
 * compare the class named by the last started intent. They also walk the settings screens and
 * logout, and run the about screen's version check and update download, finding the file in the
 * app's internal files folder.
 */
package cn.jalrenia.userapp.my

import android.view.View
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.MainActivity
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.StartApp
import cn.jalrenia.userapp.base.WebViewActivity
import cn.jalrenia.userapp.click
import cn.jalrenia.userapp.coupon.pdd.record.PddRecordActivity
import cn.jalrenia.userapp.game.guess.record.GuessRecordActivity
import cn.jalrenia.userapp.login.LoginActivity
import cn.jalrenia.userapp.my.message.MyMessageActivity
import cn.jalrenia.userapp.started
import cn.jalrenia.userapp.text
import cn.jalrenia.userapp.waitUntil
import com.telreno.base.prefs.UserCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class MeTabTest {
    private fun meTab(): MainActivity {
        UserCache.aesToken = DORA
        val main = StartApp.launch() as MainActivity
        // Index 3 is the fourth tab, the Me page.
        main.selectTab(3)
        waitUntil("profile") { main.text(R.id.txt_nick) == "朵朵" }
        return main
    }

    /** Nick, avatar and unread count (2 messages + 3 system messages) from the stand-in; each link opens its screen. */
    @Test
    fun meTabShowsProfileAndLinks() {
        val main = meTab()
        assertEquals("5", main.text(R.id.txt_unread))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.txt_unread).visibility)
        // Loading the profile also stores the avatar URL in UserCache.
        assertEquals("http://api.app.example/img/avatar-4.png", UserCache.avatar)
        val links = mapOf(R.id.img_avatar to EdiUserInfoActivity::class.java, R.id.youhuiquan to CouponsActivity::class.java,
                R.id.xidoudian to XidoudianActivity::class.java, R.id.prizerecord to PrizeRecordActivity::class.java,
                R.id.drawprize to DrawRecordActivity::class.java, R.id.quizrecord to GuessRecordActivity::class.java,
                R.id.spellrecord to PddRecordActivity::class.java, R.id.layoutxidoucode to RecommendedActivity::class.java,
                R.id.layoutsetting to SettingActivity::class.java, R.id.layoutabout to AboutActivity::class.java,
                R.id.layout_help to WebViewActivity::class.java, R.id.img_ring to MyMessageActivity::class.java,
                R.id.layout_join to ApplyJoinActivity::class.java)
        // A click only starts an intent, and started(main) reads the last one. Each entry is
        // therefore checked before the next click replaces it. mapOf keeps insertion order.
        for ((id, screen) in links) {
            main.click(id)
            assertEquals(screen.name, started(main).component!!.className)
        }
    }

    /** Settings open the push and bank card pages; logout clears the token and opens login. */
    @Test
    fun settingsPagesAndLogout() {
        val main = meTab()
        main.click(R.id.layoutsetting)
        val setting = opened<SettingActivity>(main)
        setting.click(R.id.layout_push)
        // Each sub-screen is opened from the intent settings started, and its title is read at
        // once with no wait.
        assertEquals("推送通知", opened<PushManagerActivity>(setting).text(R.id.titleView))
        setting.click(R.id.layout_bank)
        assertEquals("银行卡", opened<BankcardActivity>(setting).text(R.id.titleView))
        setting.click(R.id.txt_logout)
        // The token must already be cleared right after the click, with login started and settings
        // finishing.
        assertTrue(UserCache.aesToken.isNullOrEmpty())
        assertEquals(LoginActivity::class.java.name, started(setting).component!!.className)
        assertTrue(setting.isFinishing)
    }

    /** About shows this version and the stand-in's newer one; update downloads the file the stand-in announces. */
    @Test
    fun aboutChecksVersionAndDownloads() {
        val main = meTab()
        main.click(R.id.layoutabout)
        val about = opened<AboutActivity>(main)
        // The current version is shown at once. The newer version arrives from the update check
        // asynchronously.
        assertTrue(about.text(R.id.txt_current_version).endsWith(":1.0.0V"))
        waitUntil("new version") { about.text(R.id.txt_new_version).endsWith(":1.0.1V") }
        assertEquals(View.VISIBLE, about.findViewById<View>(R.id.txt_update).visibility)
        val dir = java.io.File(com.blankj.utilcode.util.PathUtils.getInternalAppFilesPath())
        // Files are counted before the click so that files already in the folder cannot satisfy
        // the wait.
        val before = dir.list()?.size ?: 0
        about.click(R.id.txt_update)
        // The file shows as soon as it is created; it is whole once it opens as a zip.
        waitUntil("download") { (dir.list()?.size ?: 0) > before && runCatching { java.util.zip.ZipFile(dir.listFiles()!!.maxByOrNull { it.lastModified() }!!).close() }.isSuccess }
        // The newest file by modification time is taken as the download.
        val file = dir.listFiles()!!.maxByOrNull { it.lastModified() }!!
        // The archive must hold version.txt with the announced version, which ties the file to the
        // update StubServer offered.
        java.util.zip.ZipFile(file).use { assertEquals("1.0.1", it.getInputStream(it.getEntry("version.txt")).reader().readText()) }
        // A file signed like this app goes to the installer through utilcode's file provider.
        com.blankj.utilcode.util.AppUtils.installApp(file.path)
        // installApp starts the installer with a content URI, not a file path. Its authority must
        // match the provider declared for this app.
        assertEquals("cn.jalrenia.userapp.utilcode.fileprovider", shadowOf(about.application).nextStartedActivity.data!!.authority)
    }
}

/*
 * Shows a splash screen only for users who already have a stored token and sends everyone else to
 * the guide screen. With a token, it displays the cached boot image, schedules the main screen
 * after a delay, and requests the current start-page image. If that image differs from the cached
 * one, it is saved to BootCache and shown at once. onDestroy cancels the pending launch, so
 * closing this screen early keeps the main screen from opening.
 */
package cn.jalrenia.userapp

import android.os.Bundle
import android.text.TextUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.analytics.PageName
import com.telreno.base.ext.setStatusBarTransparent
import com.telreno.base.prefs.BootCache
import com.telreno.base.prefs.UserCache
import com.telreno.base.util.AppContext
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newGuideIntent
import com.telreno.logger.navigation.newMainIntent
import com.telreno.logger.navigation.startActivitySafely
import com.telreno.ui.base.activity.BaseActivity

@PageName(pageName = "启动页")
class BootActivity : BaseActivity() {

    // Boot image stored before this launch
    val cachedBootImage: String? = BootCache.bootImage

    private val mainHandler = AppContext.createMainHandler()
    /**
     * The Runnable is kept in a field so that onDestroy can remove this same instance from the
     * handler.
     */
    private val openMain = Runnable { startActivitySafely(this, ActivityRoutes.newMainIntent()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // TextUtils.isEmpty treats both a null and an empty token as no login.
        if (TextUtils.isEmpty(UserCache.aesToken)) {
            startActivitySafely(this, ActivityRoutes.newGuideIntent())
            finish()
            return
        }

        setContentView(R.layout.act_boot)
        setStatusBarTransparent(this)
        disableSwipeBack()
        // The main screen opens after 1500 ms, whether or not the image request has finished,
        // unless this screen is closed first.
        mainHandler.postDelayed(openMain, 1500)
        val imgBoot = findViewById<SimpleDraweeView>(R.id.img_boot)
        imgBoot.setImageURI(cachedBootImage)
        loadStartPage()
    }

    override fun onDestroy() {
        // Runs before teardown so that a pending openMain cannot start the main screen after this
        // activity is gone.
        mainHandler.removeCallbacks(openMain)
        super.onDestroy()
    }

    private fun loadStartPage() {
        ObjectRequest("http://api.app.example/common/startPage", HttpMethod.GET, null, String::class.java)
                .load {
                    // The response is compared with the value read when this activity was created,
                    // not with the latest stored value. A successful null response stores "" but
                    // passes null to the view.
                    if (it.success&&cachedBootImage != it.data) {
                        BootCache.bootImage = it.data?:""
                        findViewById<SimpleDraweeView>(R.id.img_boot).setImageURI(it.data)
                    }
                }
    }


}

/*
 * Shows the installed version name and asks the server for the latest Android version, sending
 * os=android. When the server reports a different, non-empty version, it shows that version and
 * reveals the update button. When the response also carries a download URL, a tap on that button
 * downloads the APK into the app's internal files directory. The APK is installed only when the
 * download succeeded and isSignedLikeThisApp accepts the file.
 */
package cn.jalrenia.userapp.my

import android.content.pm.PackageManager
import android.os.Bundle
import android.support.annotation.Keep
import android.widget.TextView
import cn.jalrenia.userapp.R
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PathUtils
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.ext.setVisible
import com.telreno.http.HttpClient
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.http.RequestParams

// 关于APP
@PageName(pageName = "关于乐果")
class AboutActivity : TitleBarActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_about)

        setTitle(getString(R.string.my_about))

        val txtCurrentVersion = findViewById<TextView>(R.id.txt_current_version)
        // Reads as label, colon, version name, then "V", e.g. "…:2.1.0V".
        txtCurrentVersion.text = getString(R.string.my_current_version) + ":" + AppUtils.getAppVersionName() + "V"

        val requestParams = RequestParams()
        requestParams.addParam("os", "android")
        val objectRequest = ObjectRequest<VersionBean>("http://api.app.example/appVersion", HttpMethod.GET,
                requestParams, VersionBean::class.java)
        objectRequest.load { response ->
            if (response.success)
            {
                val data = response.data ?: return@load
                val version = data.version_name
                // With installed "2.1.0" and server "2.2.0" the new version row and update button
                // appear; a server value of "2.1.0", null or "" leaves both untouched.
                if (version != AppUtils.getAppVersionName() && null != version && "" != version)
                {
                    val txtNewVersion = findViewById<TextView>(R.id.txt_new_version)
                    txtNewVersion.text = getString(R.string.my_latest_version) + ":" + version + "V"
                    val txtUpdate = findViewById<TextView>(R.id.txt_update)
                    txtUpdate.setVisible(true)
                }
                val downloadUrl = data.download_url
                // The click listener is attached whenever download_url is non-null, independent of
                // the version check above; whether the button can be seen depends only on that
                // check.
                if (null != downloadUrl)
                {
                    val txtUpdate = findViewById<TextView>(R.id.txt_update)
                    txtUpdate.setOnClickListener {
                        HttpClient.downloadFile(
                                downloadUrl,
                                PathUtils.getInternalAppFilesPath()
                        ) { success, path ->
                            if (success && isSignedLikeThisApp(path.toString()))
                            {
                                // Reached only when the download reported success and the
                                // archive's package name and signing certificates match this app.
                                AppUtils.installApp(path)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false when the file can't be parsed as a package, its package name differs, or
     * either signature array is null. It returns true only when the archive has at least one
     * signature and its signature set equals the installed app's set, order ignored.
     */
    private fun isSignedLikeThisApp(apkPath: String): Boolean
    {
        val pm = packageManager
        @Suppress("DEPRECATION")
        val archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES) ?: return false
        if (archive.packageName != packageName) return false
        @Suppress("DEPRECATION")
        val installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val archiveSignatures = archive.signatures ?: return false
        val installedSignatures = installed.signatures ?: return false
        return archiveSignatures.isNotEmpty() && archiveSignatures.toSet() == installedSignatures.toSet()
    }

    @Keep
    class VersionBean
    {
        var version_name: String? = null
        var download_url: String? = null
    }
}

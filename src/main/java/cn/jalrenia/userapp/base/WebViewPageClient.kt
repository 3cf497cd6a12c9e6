/*
 * Page client whose page-finished hook only defers to the default WebViewClient behavior.
 */
package cn.jalrenia.userapp.base

import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewPageClient : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

    }
}

/*
 * Loads the url extra into this screen's WebView with JavaScript on, and uses the title extra,
 * when present, as the screen title.
 */
package cn.selronor.eyevision.view

import android.webkit.WebView
import android.webkit.WebViewClient
import cn.selronor.eyevision.R
import cn.selronor.eyevision.base.BaseActivity

/** A web page: the url extra, with the title extra as the screen's title. */
class Web3Activity : BaseActivity() {
    companion object {
        var urlKey = "url"
        var titleKey = "title"
    }

    override fun getLayoutId() = R.layout.activity_web3

    override fun initData() {
        super.initData()
        intent.getStringExtra(titleKey)?.let { title = it }
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra(urlKey) ?: "")
    }
}

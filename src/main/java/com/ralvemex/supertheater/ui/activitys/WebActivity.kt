/*
 * Shows the page given by the web_url extra in a BrowserLayout, titled by web_title or 推荐 when
 * that is empty. Before loading, a URL containing .apk stops setup, and one containing pgyer is
 * handed to another app while this page closes. An empty or missing URL gives a toast and closes.
 * Inside the page, .apk links are blocked, and pgyer, WeChat pay and Alipay links go out as view
 * intents. The back arrow and back key step back through web history and close only when none is
 * left.
 */
package com.ralvemex.supertheater.ui.activitys

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.ralvemex.library.widgets.BrowserLayout
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ui.activitys.base.BaseActivity
import com.ralvemex.supertheater.utils.CacheUtils

class WebActivity : BaseActivity(), View.OnClickListener {

    private var title: String? = null

    private var url: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initViewsAndEvents() {
        findViewById<ProgressBar>(R.id.pb_web).progress = 0
        // TextUtils.isEmpty treats null and empty alike, so a bundle holding an empty web_title
        // still gets the fallback title.
        if (TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tv_activity_title).text = "推荐"
        } else {
            findViewById<TextView>(R.id.tv_activity_title).text = title
        }

        // This returns before any page loads and before the back and quit buttons get their
        // listeners.
        if (!TextUtils.isEmpty(url) && url!!.contains(".apk")) {
            return
        }

        if (!TextUtils.isEmpty(url) && url!!.contains("pgyer")) {
            // The URL is opened by whichever app handles ACTION_VIEW, and this page closes
            // straight away.
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
            finish()
            return
        }

        if (!TextUtils.isEmpty(url)) {
            // The custom client is installed only when BrowserLayout has a WebView; the URL is
            // loaded either way.
            val webView = findViewById<BrowserLayout>(R.id.browser_layout).getWebView()
            if (webView != null) {
                webView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        // Returning true tells the WebView the link was handled, so .apk links and
                        // the external links below never load inside the page.
                        return if (url.contains(".apk")) {
                            true
                        } else if (url.contains("pgyer") || url.contains("weixin://wap/pay") || url.contains("alipays://platformapi/startApp")) {
                            val uri = Uri.parse(url)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            // Without an app for the link (e.g. no payment app installed) nothing opens.
                            try {
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                            }
                            true
                        } else {
                            // Other links keep the default WebViewClient behaviour and load inside
                            // the WebView.
                            super.shouldOverrideUrlLoading(view, url)
                        }
                    }
                }
            }
            findViewById<BrowserLayout>(R.id.browser_layout).loadUrl(url)
        } else {
            // A null bundle leaves url null, which also ends up here.
            showToast("获取URL地址失败")
            finish()
        }
        findViewById<ImageView>(R.id.tv_activity_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_activity_quit).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // With page history the arrow steps back one page; without it the activity closes.
            R.id.tv_activity_back -> if (findViewById<BrowserLayout>(R.id.browser_layout) != null &&
                findViewById<BrowserLayout>(R.id.browser_layout).canGoBack()
            ) {
                findViewById<BrowserLayout>(R.id.browser_layout).goBack()
            } else {
                finish()
            }
            R.id.iv_activity_quit -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // CacheUtils is cleared whenever this page is destroyed, before the WebView is torn down.
        CacheUtils.clear()
        if (findViewById<BrowserLayout>(R.id.browser_layout) != null) {
            findViewById<BrowserLayout>(R.id.browser_layout).destroyDrawingCache()
            findViewById<BrowserLayout>(R.id.browser_layout).destroyWebView()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Without web history the key falls through to the base class handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<BrowserLayout>(R.id.browser_layout).canGoBack()) {
            findViewById<BrowserLayout>(R.id.browser_layout).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun readExtras(bundle: Bundle?) {
        super.readExtras(bundle)
        bundle?.let {
            // The defaults apply only when a key is absent. A present but empty value is kept and
            // handled in initViewsAndEvents.
            title = it.getString("web_title", "推荐")
            url = it.getString("web_url", "")
        }
    }

    companion object {}

    override fun usesPrimaryBackground(): Boolean = false

}

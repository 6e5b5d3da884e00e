/*
 * Shows the membership agreement in a WebView under a white toolbar with a black title and a back
 * button that closes the screen. initView styles the toolbar and configures the WebView. start
 * asks AgreementUtil for the address, passing this activity as context, and loads it into the same
 * WebView. The views come from the shared clause layout, so that layout must keep the toolbar,
 * toolbar_title, toolbar_left_image_back and webview ids for these lookups to succeed. initData is
 * empty.
 */
package com.mirinex.kdbbfq.ui.activity

import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.utils.AgreementUtil
import com.mirinex.kdbbfq.utils.click

class MembershipAgreementActivity : BaseModuleActivity() {
    override fun layoutId(): Int = R.layout.activity_clause
    override fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "会员协议"
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.black_back2
            )
        )
        // The title is drawn black because the toolbar background is switched to white just below,
        // and the title would otherwise have to contrast with it.
        findViewById<TextView>(R.id.toolbar_title).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.black
            )
        )
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility =
            View.VISIBLE
        // Closes only this activity; no result is returned to the caller.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            finish()
        }
        val webSettings = findViewById<WebView>(R.id.webview).settings
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // A cached copy of the agreement is shown if one exists, even a stale one, and the network
        // is contacted only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置 缓存模式
        webSettings.allowFileAccess = true

        //是否允许通过js开启新窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //是否自动加载图片
        webSettings.loadsImagesAutomatically = true
        //设置默认解码
        webSettings.defaultTextEncodingName = "utf-8"

        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // Scripts on the loaded page run only because of this flag; without it the page would
        // render as static HTML.
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.setBuiltInZoomControls(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.domStorageEnabled = true
        webSettings.loadsImagesAutomatically = true
        // Media on the page may start without the user tapping it first.
        webSettings.mediaPlaybackRequiresUserGesture = false

    }

    override fun initData() {

    }
    override fun start() {
        // The address is resolved on each call to start, and nothing loads before start runs.
        findViewById<WebView>(R.id.webview).loadUrl(AgreementUtil.getVipAgreement(this))
    }
}

/*
 * Shows a fixed web page in a WebView under a white toolbar whose back button closes the screen.
 * initView styles the toolbar and sets up the WebView settings. start then loads the page into
 * that same WebView, so the settings only shape the load if initView has already run. initData
 * does nothing.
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
import com.mirinex.kdbbfq.utils.click

class MemberExchangeCodeActivity : BaseModuleActivity() {
    override fun layoutId(): Int = R.layout.activity_clause
    override fun  initView() {
        findViewById<TextView>(R.id.toolbar_title).text ="兑换码协议"
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back_2))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility=View.VISIBLE
        // finish closes only this activity and returns to whichever screen opened it.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            finish()
        }
        val webSettings =  findViewById<WebView>(R.id.webview).settings
        webSettings.setDomStorageEnabled(true);
        // Wide viewport plus overview mode lays the page out at the width its viewport meta tag
        // asks for, then zooms out so that full width fits the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available through the built-in controls while the on-screen zoom
        // buttons stay hidden.
        webSettings.setDisplayZoomControls(false);
        // In this mode a cached copy is used even if it has expired, and the network is used only
        // when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置 缓存模式
        webSettings.allowFileAccess = true

        //是否允许通过js开启新窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //是否自动加载图片
        webSettings.loadsImagesAutomatically = true
        //设置默认解码
        webSettings.defaultTextEncodingName = "utf-8"

        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.setBuiltInZoomControls(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.domStorageEnabled = true
        webSettings.loadsImagesAutomatically = true
        // Lets audio and video on the page start playing without a tap.
        webSettings.mediaPlaybackRequiresUserGesture = false
    }

    override fun initData() {

    }
    override fun start() {
     // The address is fixed here rather than looked up, so changing the page means changing this
     // string.
     findViewById<WebView>(R.id.webview).loadUrl("https://backstage.example/static/98/exchange_code.html")
    }
}

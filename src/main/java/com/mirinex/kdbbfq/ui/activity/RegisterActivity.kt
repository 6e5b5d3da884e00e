/*
 * Shows the registration agreement as a standalone AppCompatActivity that inflates the clause
 * layout in onCreate and then calls initView. initView styles the toolbar white with a black
 * title, configures the WebView and loads the address returned by AgreementUtil.getClause. Loading
 * therefore begins while the screen is created, with no separate start step.
 */
package com.mirinex.kdbbfq.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.utils.AgreementUtil
import com.mirinex.kdbbfq.utils.click

class RegisterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clause)
        initView()
    }
    /**
     * Silences the lint check that flags the JavaScript enabling done further down in this method.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initView()
    {
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back2))
        findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.toolbar_title)?.text="注册协议"
        findViewById<TextView>(R.id.toolbar_title)?.setTextColor(ContextCompat.getColor(this, R.color.black))
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.visibility=View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            // Routes through onBackPressed, so the toolbar button behaves like the system back
            // key.
            onBackPressed()
        }
        val mWebSettings = findViewById<WebView>(R.id.webview).settings
        mWebSettings.domStorageEnabled = true        //DomStorage(Web Storage)支持在应用中加载的网页
        // Together with overview mode, this fits the page's layout width to the screen.
        mWebSettings.useWideViewPort = true
        mWebSettings.loadWithOverviewMode = true
        mWebSettings.setSupportZoom(true)
        mWebSettings.builtInZoomControls = true
        // Keeps pinch zoom but hides the on-screen zoom buttons.
        mWebSettings.displayZoomControls = false
        mWebSettings.cacheMode=WebSettings.LOAD_CACHE_ELSE_NETWORK;// 设置 缓存模式
        mWebSettings.loadsImagesAutomatically = true
        //设置默认解码
        mWebSettings.defaultTextEncodingName = "utf-8"
        // Scripts in the registration page run only with this flag set.
        mWebSettings.javaScriptEnabled = true
        mWebSettings.mediaPlaybackRequiresUserGesture = false
        // The load happens after all settings above, so the first request already uses them.
        findViewById<WebView>(R.id.webview).loadUrl(AgreementUtil.getClause(this))
    }
}

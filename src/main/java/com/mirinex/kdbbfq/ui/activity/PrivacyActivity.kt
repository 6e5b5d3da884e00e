/*
 * Shows the privacy policy as a standalone AppCompatActivity, so onCreate inflates the private
 * layout and calls initView itself. initView styles the toolbar, configures the WebView and then
 * loads the address from AgreementUtil, so the page starts loading while the screen is being
 * created. The toolbar back button goes through onBackPressed, the same path as the system back
 * key.
 */
package com.mirinex.kdbbfq.ui.activity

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

class PrivacyActivity : AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private)
        initView()
    }
    fun initView()
    {
        // Safe calls make each toolbar step a no-op if the layout has no such view.
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back2))
        findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.toolbar_title)?.text="隐私政策"
        findViewById<TextView>(R.id.toolbar_title)?.setTextColor(ContextCompat.getColor(this, R.color.black))
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.visibility= View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            // onBackPressed is used rather than finish, so back handling registered for this
            // activity also covers the toolbar button.
            onBackPressed()
        }
        val webSettings = findViewById<WebView>(R.id.webview).settings
        webSettings.domStorageEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        // A cached copy is preferred even when expired, and the network is used only on a cache
        // miss.
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK // 设置 缓存模式
        webSettings.loadsImagesAutomatically = true
        //设置默认解码
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.javaScriptEnabled = true
        webSettings.mediaPlaybackRequiresUserGesture = false
         // The page is loaded last, after every setting above, so the first request already uses
         // this cache mode and JavaScript setting.
         findViewById<WebView>(R.id.webview).loadUrl(AgreementUtil.getPrivate(this))
    }
}

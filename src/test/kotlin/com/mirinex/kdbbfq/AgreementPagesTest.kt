/*
 * Opens each of four agreement activities in Robolectric and checks four things: the toolbar
 * title, the URL last loaded into the WebView, that JavaScript is on, and that the back image
 * finishes the activity. The pages are listed as data, so checking another agreement screen only
 * needs one more Triple.
 */
package com.mirinex.kdbbfq

import android.app.Activity
import android.webkit.WebView
import android.widget.TextView
import com.mirinex.kdbbfq.ui.activity.MemberExchangeCodeActivity
import com.mirinex.kdbbfq.ui.activity.MembershipAgreementActivity
import com.mirinex.kdbbfq.ui.activity.PrivacyActivity
import com.mirinex.kdbbfq.ui.activity.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each agreement page shows its title and loads its page into the WebView. */
@RunWith(RobolectricTestRunner::class)
class AgreementPagesTest {

    @Test
    fun eachPageShowsTitleAndLoadsItsUrl() {
        // Each Triple holds the activity class, the expected toolbar text and the expected URL.
        // The last URL uses https, unlike the others, and the check compares the whole string.
        val pages = listOf(
                Triple(RegisterActivity::class.java, "注册协议", "http://backstage.example/static/98/service_agreement.html"),
                Triple(PrivacyActivity::class.java, "隐私政策", "http://backstage.example/static/98/privacy_policy.html"),
                Triple(MembershipAgreementActivity::class.java, "会员协议", "http://backstage.example/static/98/member_agreement.html"),
                Triple(MemberExchangeCodeActivity::class.java, "兑换码协议", "https://backstage.example/static/98/exchange_code.html"))
        for ((type, title, url) in pages) {
            // setup() takes the activity through create, start, resume and visible, so loadUrl has
            // already been called when the WebView is read.
            val page: Activity = Robolectric.buildActivity(type).setup().get()
            assertEquals(title, page.findViewById<TextView>(R.id.toolbar_title).text.toString())
            val web = page.findViewById<WebView>(R.id.webview)
            // The shadow records the URL from the last loadUrl call. Nothing is fetched.
            assertEquals(url, shadowOf(web).lastLoadedUrl)
            assertTrue(web.settings.javaScriptEnabled)
            page.findViewById<android.view.View>(R.id.toolbar_left_image_back).performClick()
            // The activity's simple name labels the assertion, so a failure tells which page did
            // not finish.
            assertTrue(type.simpleName, page.isFinishing)
        }
    }
}

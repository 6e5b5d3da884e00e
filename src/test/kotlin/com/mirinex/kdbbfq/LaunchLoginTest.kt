/*
 * Drives SplashActivity and LoginActivity under Robolectric against the Backend that TestSupport
 * starts. It checks the consent dialog with its links and buttons, how later launches are routed
 * by the stored token and login count, and the SMS-code login flow. Each test starts from
 * Backend.reset(), so logins and codes from one test do not carry into the next. Helpers build the
 * screens and wait with TestSupport.idleUntil, whose result is asserted, so a condition that never
 * holds fails the test. next() reads the activity a screen asked to start, as a Class.
 */
package com.mirinex.kdbbfq

import android.app.Activity
import android.app.Dialog
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.mirinex.kdbbfq.ui.activity.LoginActivity
import com.mirinex.kdbbfq.ui.activity.MainActivity
import com.mirinex.kdbbfq.ui.activity.MemberActivity
import com.mirinex.kdbbfq.ui.activity.PrivacyActivity
import com.mirinex.kdbbfq.ui.activity.RegisterActivity
import com.mirinex.kdbbfq.ui.activity.SplashActivity
import com.mirinex.kdbbfq.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.Backend

/** Launch with consent (SplashActivity) and SMS login (LoginActivity). */
@RunWith(RobolectricTestRunner::class)
class LaunchLoginTest {

    /**
     * Runs before every test: the server must be up before any activity is built, and reset puts
     * Backend back to its starting state, so login counts from earlier tests cannot change where a
     * screen routes.
     */
    @Before
    fun setUp() {
        TestSupport.startServer()
        Backend.reset()
    }

    /**
     * Builds and resumes SplashActivity, then idles until the latest dialog is showing; the
     * assertion fails the test if it never appears. Returns both, so callers can check what the
     * dialog shows and where the splash navigates.
     */
    private fun splashDialog(): Pair<Activity, Dialog> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(TestSupport.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        return splash to ShadowDialog.getLatestDialog()
    }

    /**
     * Pops the next intent from Robolectric's queue, so each call consumes one start and a later
     * call only sees later starts; returns null when nothing was started, and Class.forName turns
     * the component name into a Class for direct comparison.
     */
    private fun next(activity: Activity): Class<*>? =
            shadowOf(activity).nextStartedActivity?.component?.className?.let { Class.forName(it) }

    @Test
    fun firstLaunchShowsConsentAndAgreeOpensLogin() {
        // Uptime is read before the splash is built, so the difference checked below includes the
        // whole wait before the dialog appears.
        val t0 = SystemClock.uptimeMillis()
        val (splash, dialog) = splashDialog()
        // open_time of the server is 1 s
        assertTrue(SystemClock.uptimeMillis() - t0 >= 1000)
        val explain = dialog.findViewById<TextView>(R.id.tvExplain)
        assertTrue(explain.text.toString().startsWith("请您务必审慎阅读、充分理解《服务协议》和《隐私政策》"))
        // Collects every ClickableSpan in the explanation text; the test expects four, alternating
        // between the agreement page and the privacy page.
        val spans = (explain.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        assertEquals(4, spans.size)
        val pages = listOf(RegisterActivity::class.java, PrivacyActivity::class.java)
        // The test expects even indices to open RegisterActivity and odd ones PrivacyActivity;
        // next() consumes each start, so every check sees only the intent from the click just
        // made.
        spans.forEachIndexed { i, span ->
            span.onClick(explain)
            assertEquals(pages[i % 2], next(splash))
        }
        // The separate user and privacy views open the same two pages as the spans do.
        dialog.findViewById<View>(R.id.user).performClick()
        assertEquals(RegisterActivity::class.java, next(splash))
        dialog.findViewById<View>(R.id.privacy).performClick()
        assertEquals(PrivacyActivity::class.java, next(splash))

        // Agreeing must do four things, all checked: store consent through SaveUtil, start
        // LoginActivity, finish the splash and dismiss the dialog. A later launch relies on the
        // stored flag.
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(SaveUtil.getPrivate())
        assertEquals(LoginActivity::class.java, next(splash))
        assertTrue(splash.isFinishing)
        assertFalse(dialog.isShowing)
    }

    /** Offline at launch: after the default 3 s the consent dialog shows all the same. */
    @Test
    fun offlineLaunchStillAsksForConsent() {
        // Until back() in the finally block the app cannot reach the server; back() runs even when
        // an assertion fails, so later tests are online again.
        TestSupport.offline()
        try {
            val t0 = SystemClock.uptimeMillis()
            val (_, dialog) = splashDialog()
            assertTrue(SystemClock.uptimeMillis() - t0 >= 3000)
            assertTrue(dialog.findViewById<TextView>(R.id.tvExplain).text.startsWith("请您务必审慎阅读"))
        } finally {
            TestSupport.back()
        }
    }

    @Test
    fun firstLaunchDeclineClosesApp() {
        // Declining finishes the splash, starts nothing and leaves consent unset, so the next
        // launch asks again.
        val (splash, dialog) = splashDialog()
        dialog.findViewById<View>(R.id.tvCancel).performClick()
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(SaveUtil.getPrivate())
    }

    /** Later launches: consent stored; the token and the user decide the next screen. */
    @Test
    fun laterLaunchRoutesByTokenAndUser() {
        // Consent is stored first, so launch() must never see a dialog; the local launch() waits
        // for the splash to finish before its started intent is read.
        SaveUtil.setPrivate(true)
        fun launch(): Activity {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            assertTrue(TestSupport.idleUntil { splash.isFinishing })
            assertNull(ShadowDialog.getLatestDialog())
            return splash
        }
        // No token yet, so the splash routes to login.
        assertEquals(LoginActivity::class.java, next(launch()))

        // A first login for a number stores its token; the splash then sends this new user to
        // MemberActivity with the extra login=login.
        val token = TestSupport.login("13800000001")
        var started = shadowOf(launch()).nextStartedActivity
        assertEquals(MemberActivity::class.java.name, started.component!!.className)
        assertEquals("login", started.getStringExtra("login"))

        // a visitor is a returning user
        Backend.handle("/getTourist", mapOf("token" to token))
        // Backend.handle calls /getTourist directly with the stored token, bypassing the app,
        // before the next launch asks the server about that user.
        assertEquals(MainActivity::class.java, next(launch()))

        // so is one past the channel's number of logins
        repeat(4) { TestSupport.login("13800000002") }
        // TestSupport.login stores each new token in SaveUtil, so after four logins with a second
        // number this launch routes for that user.
        assertEquals(MainActivity::class.java, next(launch()))

        // a token the server no longer knows
        SaveUtil.setToken("0123456789abcdef0123456789abcdef")
        // A well-formed token the server does not know still ends on MainActivity; only the class
        // is checked here, not the extras.
        started = shadowOf(launch()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
    }

    /**
     * Builds LoginActivity and taps tvMsg to switch from the first layout to the SMS-code layout;
     * the visibility checks make later helpers fail early if the switch did not happen.
     */
    private fun loginScreen(): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tvMsg).performClick()
        assertEquals(View.GONE, login.findViewById<View>(R.id.status1Layout).visibility)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.status2Layout).visibility)
        return login
    }

    /** Requests a code for [mobile] and waits for the countdown to show. */
    private fun requestCode(login: LoginActivity, mobile: String): String {
        // Sets the number, taps the code button and waits until its label shows the resend
        // countdown. Then it checks the toast and that the button is not clickable during the
        // countdown. The code is read back from Backend, not from the app.
        login.findViewById<EditText>(R.id.etPhone).setText(mobile)
        val button = login.findViewById<TextView>(R.id.tvValidation)
        button.performClick()
        assertTrue(TestSupport.idleUntil { button.text.startsWith("重发(") })
        assertEquals("获取验证码", ShadowToast.getTextOfLatestToast())
        assertFalse(button.isClickable)
        return Backend.lastCode(mobile)
    }

    /**
     * Types the code and taps login without idling; each caller waits for the effect it expects.
     */
    private fun submit(login: LoginActivity, code: String) {
        login.findViewById<EditText>(R.id.etValidation).setText(code)
        login.findViewById<View>(R.id.tvValidationLogin).performClick()
    }

    @Test
    fun smsLoginStoresTokenAndOpensMemberPage() {
        // The countdown is expected to reach 55; the idleUntil result is not asserted here, the
        // exact label check on the next line is.
        val login = loginScreen()
        val code = requestCode(login, "13812345678")
        val button = login.findViewById<TextView>(R.id.tvValidation)
        TestSupport.idleUntil { button.text == "重发(55)" }
        assertEquals("重发(55)", button.text.toString())

        // Ticking the agreement shows ivSelect; a submit without it is refused, as the next test
        // shows.
        login.findViewById<View>(R.id.selectLayout).performClick()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.ivSelect).visibility)
        submit(login, code)
        assertTrue(TestSupport.idleUntil { login.isFinishing })
        // A successful first login stores a 32-character token and opens MemberActivity marked
        // login=login.
        assertEquals(32, SaveUtil.getToken()!!.length)
        val started = shadowOf(login).nextStartedActivity
        assertEquals(MemberActivity::class.java.name, started.component!!.className)
        assertEquals("login", started.getStringExtra("login"))
    }

    @Test
    fun loginRejectsBadInputAndSendsReturningUserToMain() {
        val login = loginScreen()
        val button = login.findViewById<TextView>(R.id.tvValidation)
        // A ten-digit number is rejected at once: the toast shows and the button keeps its idle
        // label, so no countdown started.
        login.findViewById<EditText>(R.id.etPhone).setText("1381234567")
        button.performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        assertEquals("获取验证码", button.text.toString())

        // Three earlier logins for the same number make the one below its fourth; clearing the
        // token ensures any token checked later comes from this screen.
        repeat(3) { TestSupport.login("13812345678") }
        SaveUtil.setToken(null)
        val code = requestCode(login, "13812345678")
        // agreement not ticked
        submit(login, code)
        assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast())

        login.findViewById<View>(R.id.selectLayout).performClick()
        // Picks a code that differs from the real one whatever that is: 1111 if the real code is
        // 0000, otherwise 0000.
        val wrong = if (code == "0000") "1111" else "0000"
        submit(login, wrong)
        // A wrong code leaves no token and keeps the screen open, so the correct code can still be
        // tried below.
        assertTrue(TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == "验证码输入错误" })
        assertNull(SaveUtil.getToken())
        assertFalse(login.isFinishing)

        // fourth login: past the member page
        submit(login, code)
        // The real code is still accepted after the wrong one, and this returning user goes to
        // MainActivity rather than MemberActivity.
        assertTrue(TestSupport.idleUntil { login.isFinishing })
        assertEquals(32, SaveUtil.getToken()!!.length)
        assertEquals(MainActivity::class.java, next(login))
    }

    /** A login reply with no payment channel goes straight to the main screen. */
    @Test
    fun loginWithoutChannelsOpensMain() {
        val login = loginScreen()
        val code = requestCode(login, "13812345679")
        login.findViewById<View>(R.id.selectLayout).performClick()
        // Replaces the validationLogin reply with Backend's own reply plus an empty channel array,
        // so only that field differs from a normal first login.
        TestSupport.front(mapOf("validationLogin" to { p ->
            JsonParser.parseString(Backend.handle("/validationLogin", p)).asJsonObject.apply { add("channel", JsonArray()) }.toString()
        }))
        // back() in finally restores the normal reply even if the wait fails.
        try {
            submit(login, code)
            assertTrue(TestSupport.idleUntil { login.isFinishing })
        } finally {
            TestSupport.back()
        }
        // Without a channel, a first login still stores its token, but it lands on MainActivity
        // instead of MemberActivity.
        assertEquals(32, SaveUtil.getToken()!!.length)
        assertEquals(MainActivity::class.java, next(login))
    }
}

/*
 * Covers MainActivity's home and me tabs, UserActivity and ServiceActivity, and how the app reacts
 * to user-detail, delete-account and member replies from Backend. Tests sign in with
 * TestSupport.login and build screens with Robolectric. started() renders whatever each tap
 * started as its simple class name plus sorted extras, so a whole sequence of taps compares as one
 * list. Some tests replace a reply with TestSupport.front and restore it with back in finally. Log
 * lines under the tag test show when a reply reached the app.
 */
package com.mirinex.kdbbfq

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mirinex.kdbbfq.ui.activity.MainActivity
import com.mirinex.kdbbfq.ui.activity.ServiceActivity
import com.mirinex.kdbbfq.ui.activity.UserActivity
import com.mirinex.kdbbfq.ui.activity.fragment.HomeFragment
import com.mirinex.kdbbfq.ui.activity.fragment.MeFragment
import com.mirinex.kdbbfq.utils.SaveUtil
import com.youth.banner.Banner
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubs.server.Backend
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CountDownLatch

/** Main screen, profile, log out, delete account, customer service, membership state. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class MainProfileTest {

    /**
     * Only the server is started; Backend is not reset here, so each test uses its own mobile
     * numbers to keep users apart.
     */
    @Before
    fun setUp() {
        TestSupport.startServer()
    }

    /**
     * Returns the controller, not the activity, so tests can later pause, resume or destroy it.
     */
    private fun main(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    /** Switches to the me tab and waits until the header shows the server's user. */
    private fun meTab(activity: MainActivity, idText: String): View {
        // Clicking tvMe shows the me fragment; the wait ends when tvID matches, which tells the
        // caller the user detail has arrived.
        activity.findViewById<View>(R.id.tvMe).performClick()
        val me = activity.supportFragmentManager.fragments.first { it is MeFragment }.requireView()
        assertTrue(TestSupport.idleUntil { text(me, R.id.tvID) == idText })
        return me
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * findViewHolderForAdapterPosition only finds rows that are laid out; the 1000dp tall
     * qualifier lets rvMine lay out its rows, and !! fails the test if a row is missing.
     */
    private fun row(root: View, position: Int) =
            root.findViewById<RecyclerView>(R.id.rvMine).findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    /**
     * Consumes the next started intent. For example, FileVideoActivity with extras type=true and
     * file=video becomes "FileVideoActivity file=video type=true"; with no extras it is the bare
     * name, and null means nothing started.
     */
    private fun started(activity: android.app.Activity): String? {
        val intent: Intent = shadowOf(activity).nextStartedActivity ?: return null
        val extras = intent.extras
        return intent.component!!.className.substringAfterLast('.') +
                (extras?.keySet()?.sorted()?.joinToString("") { " $it=${extras.get(it)}" } ?: "")
    }

    /**
     * Asks Backend directly and takes the first numeric "id" field from the raw reply with a
     * regex, so the test knows which id the header must show.
     */
    private fun userId(token: String) = Regex("\"id\":(\\d+)").find(Backend.handle("/getUserDetail", mapOf("token" to token)))!!.groupValues[1]

    /**
     * Clicks the positive or negative button of the latest AlertDialog, idles, and checks the
     * dialog closed.
     */
    private fun confirm(positive: Boolean) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(if (positive) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun mainScreenOpensToolsWhenLoggedInAndLoginOtherwise() {
        // Signed out, every one of the nine home buttons leads to login.
        SaveUtil.setToken(null)
        val activity = main().get()
        val home = activity.supportFragmentManager.fragments.first { it is HomeFragment }
        val view = home.requireView()
        assertEquals("工具箱", text(view, R.id.title))
        assertEquals(1, view.findViewById<Banner<*, *>>(R.id.banner).adapter.realCount)
        val buttons = listOf(R.id.go_vip, R.id.home_top3, R.id.home_top4, R.id.home_bt1, R.id.home_bt2,
                R.id.home_bt3, R.id.home_bt4, R.id.home_bt5, R.id.home_bt6)
        for (id in buttons) {
            view.findViewById<View>(id).performClick()
            assertEquals("LoginActivity", started(activity))
        }

        // Signed in, each button opens its own screen with its own extras; the null fifth entry
        // means home_bt1 starts nothing.
        TestSupport.login("13800000401")
        val opened = buttons.map { view.findViewById<View>(it).performClick(); started(activity) }
        assertEquals(listOf("UserActivity", "FileVideoActivity file=video type=true", "FileVideoActivity file=video",
                "FileConversionActivity file=png", null, "JuHeJokeActivity type=false", "JuHeJokeActivity type=true",
                "JuHeChangeActivity", "JuHeQueryActivity"), opened)

        // The me fragment exists but is hidden until tvMe is clicked, after which the two
        // fragments swap visibility.
        val me = activity.supportFragmentManager.fragments.first { it is MeFragment }
        assertTrue(me.isHidden && !home.isHidden)
        activity.findViewById<View>(R.id.tvMe).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.isHidden && !me.isHidden && me.requireView().isShown)
    }

    @Test
    fun profileShowsServerUserMenuRowsAndVersion() {
        val token = TestSupport.login("13800000501")
        val activity = main().get()
        val me = meTab(activity, "用户ID：" + userId(token))
        assertEquals("用户名称：用户0501", text(me, R.id.tvName))
        assertEquals("会员有效期：暂无开通会员", text(me, R.id.tvTime))
        assertEquals("版本1.0", text(me, R.id.edition))
        // Rows 0 to 4 of the me menu open these screens in this order.
        val opened = (0..4).map { row(me, it); started(activity) }
        assertEquals(listOf("MemberActivity", "SettingActivity", "PrivacyActivity", "RegisterActivity", "ServiceActivity"), opened)

        // UserActivity: the same header (the mobile as the name) and its own rows.
        val user = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        // UserActivity shows the mobile as the name, where the me tab showed 用户0501.
        val root = user.window.decorView
        assertTrue(TestSupport.idleUntil { text(root, R.id.tvID) == "用户ID：" + userId(token) })
        assertEquals("用户名称：13800000501", text(root, R.id.tvName))
        assertEquals("我的", text(root, R.id.toolbar_title))
        assertEquals("版本1.0", text(root, R.id.edition))
        assertEquals(listOf("MemberActivity", "PrivacyActivity", "RegisterActivity"), (0..2).map { row(root, it); started(user) })
        // Its 注销账户 row only forgets the token on the device; without one it opens Login.
        row(root, 3)
        assertNull(SaveUtil.getToken())
        assertEquals("用户ID：暂未登录", text(root, R.id.tvID))
        assertNull(started(user))
        row(root, 3)
        assertEquals("LoginActivity", started(user))
    }

    @Test
    fun memberTimeShowsTheExpiryAndItsAbsenceShowsNone() {
        val token = TestSupport.login("13800000601")
        // Seconds since the epoch. The expected text multiplies it by 1000 and formats it in local
        // time as yyyy-MM-dd HH:mm, so it matches the screen in any time zone.
        val expiry = 1893456000L
        val body = "{\"status\":1,\"result\":\"获取成功\",\"message\":\"获取成功\",\"errorCode\":0,\"data\":{\"id\":77," +
                "\"name\":\"会员甲\",\"mobile\":\"13900000077\",\"avatar\":null,\"member_time\":$expiry,\"member_type\":2}}"
        // Every getUserDetail call now returns this fixed body with id 77, whatever the token.
        TestSupport.front(mapOf("getUserDetail" to { _ -> body }))
        val shown = "会员有效期：" + SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(expiry * 1000))
        try {
            val controller = main()
            val me = meTab(controller.get(), "用户ID：77")
            assertEquals(shown, text(me, R.id.tvTime))
            val user = Robolectric.buildActivity(UserActivity::class.java).setup().get().window.decorView
            assertTrue(TestSupport.idleUntil { text(user, R.id.tvTime) == shown })

            // Back on the real server (no member_time) the next resume shows no membership.
            TestSupport.back()
            // pause().resume() triggers a fresh detail request, which now reaches Backend and
            // brings back the real id and no member_time.
            controller.pause().resume()
            assertTrue(TestSupport.idleUntil { text(me, R.id.tvID) == "用户ID：" + userId(token) })
            assertEquals("会员有效期：暂无开通会员", text(me, R.id.tvTime))
        } finally {
            TestSupport.back()
        }
    }

    /** The user detail reply may come after the main screen is gone. */
    @Test
    fun leavingBeforeTheUserReplyIsSafe() {
        TestSupport.login("13800000502")
        // The latch blocks the reply until the activity is destroyed, so it is delivered to a
        // screen that is already gone.
        val hold = CountDownLatch(1)
        TestSupport.front(mapOf("getUserDetail" to { p -> hold.await(); Backend.handle("/getUserDetail", p) }))
        try {
            main().pause().stop().destroy()
            hold.countDown()
            // The log line shows the reply reached the app's callback; idling afterwards runs
            // anything it posted to the main thread, where a crash would fail the test.
            assertTrue(TestSupport.idleUntil { ShadowLog.getLogsForTag("test").any { it.msg.startsWith("用户详情 data:") } })
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            hold.countDown()
            TestSupport.back()
        }
    }

    @Test
    fun logoutAsksFirstThenClearsTokenAndHeader() {
        val token = TestSupport.login("13800000701")
        val activity = main().get()
        val me = meTab(activity, "用户ID：" + userId(token))
        // Log out asks first; the negative button keeps the token and starts nothing.
        me.findViewById<View>(R.id.logout).performClick()
        assertEquals("是否要退出当前账号？", shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message)
        confirm(false)
        assertEquals(token, SaveUtil.getToken())
        assertNull(started(activity))

        me.findViewById<View>(R.id.logout).performClick()
        // Confirming clears the token, opens login, and resets all three header rows to their
        // signed-out text.
        confirm(true)
        assertNull(SaveUtil.getToken())
        assertEquals("LoginActivity", started(activity))
        assertEquals(listOf("用户ID：暂未登录", "用户名称：暂未登录", "会员有效期：暂无开通会员"),
                listOf(R.id.tvID, R.id.tvName, R.id.tvTime).map { text(me, it) })
    }

    @Test
    fun deleteAccountRemovesItAtTheServerAndAFailureKeepsTheToken() {
        val token = TestSupport.login("13800000801")
        val activity = main().get()
        val me = meTab(activity, "用户ID：" + userId(token))
        // Row 5 of the me menu is delete account; it asks first, like log out.
        row(me, 5)
        assertEquals("是否要注销当前账号？", shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message)
        confirm(false)
        assertEquals(token, SaveUtil.getToken())

        row(me, 5)
        confirm(true)
        assertTrue(TestSupport.idleUntil { SaveUtil.getToken() == null })
        assertEquals("LoginActivity", started(activity))
        assertEquals("用户名称：暂未登录", text(me, R.id.tvName))
        // Backend confirms the account is gone for the old token.
        assertTrue(Backend.handle("/getUserDetail", mapOf("token" to token)).contains("账号已注销"))

        // A refused deletion (the server no longer knows the session) leaves token and screen as they are.
        val second = TestSupport.login("13800000802")
        val other = main().get()
        val me2 = meTab(other, "用户ID：" + userId(second))
        // Reset drops the session for the second token, so the delete request that follows is
        // refused.
        Backend.reset()
        // Counts the app's log lines for delete replies; waiting for a higher count ensures the
        // refusal has arrived before the checks below.
        val replies = { ShadowLog.getLogsForTag("test").count { it.msg.startsWith("注销账户 data:") } }
        val before = replies()
        row(me2, 5)
        confirm(true)
        assertTrue(TestSupport.idleUntil { replies() > before })
        assertEquals(second, SaveUtil.getToken())
        assertNull(started(other))
        assertEquals("用户名称：用户0802", text(me2, R.id.tvName))
    }

    @Test
    fun serviceShowsTheEmailAndCopiesIt() {
        val activity = Robolectric.buildActivity(ServiceActivity::class.java).setup().get()
        val root = activity.window.decorView
        // The email is waited for, since it is not present when the screen is built.
        assertTrue(TestSupport.idleUntil { text(root, R.id.tvContent1) == "service@mail.example" })
        root.findViewById<View>(R.id.ivCopy1).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("service@mail.example", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun requestMemberStoresTheTypeAndDropsARejectedToken() {
        TestSupport.login("13800000901")
        // A member value is set first, so the reply after main() visibly changes it: the stored
        // flag turns false and no toast shows.
        SaveUtil.setMember(2)
        main()
        assertTrue(TestSupport.idleUntil { !SaveUtil.getMember() })
        assertNull(ShadowToast.getTextOfLatestToast())

        // With a token the server does not know, the app removes it and shows the sign-in-again
        // toast.
        SaveUtil.setToken("0123456789abcdef0123456789abcdef")
        main()
        assertTrue(TestSupport.idleUntil { SaveUtil.getToken() == null })
        assertTrue(TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" })
    }
}

/*
 * Drives MemberActivity under Robolectric against Backend, covering the three price tiers, the
 * payment popup, the exchange code and the visitor and login exits. Each test signs a fixed number
 * in during setUp and opens the page through open, which waits until the tier data has loaded. The
 * tests then click views and assert on texts, popups, toasts and started activities, and on what
 * Backend reports through user and buyers. Tests that need other server answers fill answers and
 * pass it to TestSupport.front. Orders are read back from log lines under the tag "PayUtil", so
 * those assertions depend on that log format.
 */
package com.mirinex.kdbbfq

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mirinex.kdbbfq.ui.activity.LoginActivity
import com.mirinex.kdbbfq.ui.activity.MainActivity
import com.mirinex.kdbbfq.ui.activity.MemberActivity
import com.mirinex.kdbbfq.utils.SaveUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubs.server.Backend

/** The member page, its payment popup, the exchange code and the visitor way out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MemberTest {

    /**
     * Every test signs this number in, and the SMS login in
     * visitorFromLoginSkipsMemberPageNextTime types it again, so Backend.lastCode must be asked
     * for the same number.
     */
    private val mobile = "13800000010"
    /**
     * Set in setUp. Later tests compare it with SaveUtil.getToken to show whether a way out kept
     * or cleared the login.
     */
    private lateinit var token: String

    /** Test-only answers by endpoint name, served in front of the stand-in backend. */
    private val answers = HashMap<String, (Map<String, String>) -> String>()

    /**
     * Backend.reset runs before login, so the token belongs to a user created after the reset.
     * Later counts such as buyers(1) == 1 after one order rely on that fresh state.
     */
    @Before
    fun setUp() {
        TestSupport.startServer()
        Backend.reset()
        token = TestSupport.login(mobile)
    }

    /**
     * TestSupport.back stops any proxy installed by front and restarts the server, so one test's
     * overridden answers do not keep serving the next test.
     */
    @After
    fun tearDown() = TestSupport.back()

    /**
     * setup() runs the activity through create, start and resume, and the "login" extra is added
     * only when asked for. The wait then needs three things: the third tier's saving text, the
     * toolbar title, and a readable vipDataBean. runCatching absorbs the exception that property
     * throws before it is set. If any of these is missing after TestSupport's default 10 s, the
     * assertion fails the test.
     */
    private fun open(login: Boolean): ActivityController<MemberActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), MemberActivity::class.java)
        if (login) intent.putExtra("login", "login")
        val controller = Robolectric.buildActivity(MemberActivity::class.java, intent).setup()
        val a = controller.get()
        assertTrue(TestSupport.idleUntil {
            a.text(R.id.tvContent3).startsWith("立省") && a.text(R.id.toolbar_vip) == "VIP会员"
                    && runCatching { a.vipDataBean }.isSuccess
        })
        return controller
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Walks the tree depth-first and collects text in layout order. A view that is not VISIBLE
     * returns before its children are visited, so a hidden group drops its whole subtree even
     * where the children are visible themselves.
     */
    private fun texts(v: View, out: MutableList<String> = ArrayList()): List<String> {
        if (v.visibility != View.VISIBLE) return out
        if (v is TextView) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    /**
     * Searches from the decor view, so ids anywhere in the window are found, including the
     * toolbar.
     */
    private fun Activity.text(id: Int) = window.decorView.text(id)

    /**
     * Always the most recent PopupWindow the app has shown. After a page is reopened, this is the
     * new page's popup.
     */
    private fun popup(): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /**
     * ShadowLog keeps every line logged during the test, so the checks below look for one matching
     * suffix rather than the last entry.
     */
    private fun cashierOrders() = ShadowLog.getLogsForTag("PayUtil").map { it.msg }

    /**
     * Calls Backend.handle directly rather than over HTTP, so it bypasses any answers installed
     * through front and shows the server's own record.
     */
    private fun user(): JsonObject =
            JsonParser.parseString(Backend.handle("/getUserDetail", mapOf("token" to token)))
                    .asJsonObject.getAsJsonObject("data")

    /**
     * The tier index is 0-based: index 1 is the 90-day, 68-yuan offer bought in
     * buyMembershipFromLogin.
     */
    private fun buyers(tier: Int): Int =
            JsonParser.parseString(Backend.handle("/getVipList", emptyMap())).asJsonObject
                    .getAsJsonArray("data")[tier].asJsonObject.get("user_num").asInt

    @Test
    fun buyMembershipFromLogin() {
        val controller = open(login = true)
        val a = controller.get()
        val screen = texts(a.window.decorView)
        assertTrue(screen.containsAll(listOf("高清视频", "无限下载", "开通会员，畅享全部功能", "暂不开通，先逛逛",
                "2.会员有效期自开通之日起计算；")))
        assertEquals(9, a.findViewById<RecyclerView>(R.id.rvRights).adapter!!.itemCount)
        assertEquals(4, a.findViewById<RecyclerView>(R.id.rvRemark).adapter!!.itemCount)
        // Each saving is the original price minus the price, shown with one decimal: 60 − 30 =
        // 30.0, 128 − 68 = 60.0, 298 − 128 = 170.0.
        assertEquals(listOf("￥30", "￥60", "30天", "立省30.0元"),
                listOf(R.id.tvPrice1, R.id.original1, R.id.tvRemark1, R.id.tvContent1).map { a.text(it) })
        assertEquals(listOf("￥68", "￥128", "90天", "立省60.0元"),
                listOf(R.id.tvPrice2, R.id.original2, R.id.tvRemark2, R.id.tvContent2).map { a.text(it) })
        assertEquals(listOf("￥128", "￥298", "365天", "立省170.0元"),
                listOf(R.id.tvPrice3, R.id.original3, R.id.tvRemark3, R.id.tvContent3).map { a.text(it) })
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.linCode).visibility)

        // Tier selection is exclusive: selecting the second tier clears the first, which is
        // selected on opening.
        a.findViewById<View>(R.id.lin_price2).performClick()
        assertTrue(a.findViewById<View>(R.id.lin_price2).isSelected)
        assertFalse(a.findViewById<View>(R.id.lin_price1).isSelected)

        // Opening the popup dims the window to alpha 0.5, and confirming it restores 1.
        a.findViewById<View>(R.id.btn_purchase).performClick()
        val pop = popup()
        assertTrue(pop.isShowing)
        assertEquals(0.5f, a.window.attributes.alpha)
        val v = pop.contentView
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.op_weChat_payment_item).visibility)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.op_aliPay_item).visibility)
        // The popup opens with Alipay as the method and subtracts a 5-yuan reduction: 68 − 5 = 63,
        // matching the order amount asserted below.
        assertEquals(listOf("90天会员", "63", "¥68", "立减5元", "支付宝支付：63元"),
                listOf(R.id.op_time, R.id.op_price, R.id.op_original_price, R.id.op_pay_reduction, R.id.op_button)
                        .map { v.text(it) })

        v.findViewById<View>(R.id.op_button).performClick()
        assertFalse(pop.isShowing)
        assertEquals(1f, a.window.attributes.alpha)
        assertTrue(TestSupport.idleUntil { cashierOrders().any { it.endsWith("amount 63.00: UNPAID") } })
        // One order on the 90-day tier raises that tier's buyer count from 0 to 1, even though the
        // order stays UNPAID.
        assertEquals(1, buyers(1))
        // Back from the cashier: the page checks the user again, finds no membership and stays.
        val details = { ShadowLog.getLogsForTag("test").count { it.msg.startsWith("用户详情 data:") } }
        // Only detail log lines written after this count is taken show that the resume triggered a
        // new user check.
        val before = details()
        // Pausing and then resuming stands in for returning from the cashier.
        controller.pause().resume()
        assertTrue(TestSupport.idleUntil { details() > before })
        // A final idle runs anything posted after the detail answer, so isFinishing is not checked
        // too early.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(a.isFinishing)
        assertTrue(user().get("member_time").isJsonNull)

        // Leaving the page opened from login clears the token and sends the user back to
        // LoginActivity.
        a.onBackPressed()
        assertNull(SaveUtil.getToken())
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun exchangeCode() {
        val a = open(login = false).get()
        a.findViewById<View>(R.id.btExchange).performClick()
        // A click with the field empty only shows the prompt toast, with no request.
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.exchange_code).setText(" ABC123 ")
        a.findViewById<View>(R.id.btExchange).performClick()
        // The expected toast shows ABC123 without the surrounding spaces, so the code is trimmed
        // before it is sent.
        assertTrue(TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == "兑换码ABC123无效或已被使用" })
        assertTrue(user().get("member_time").isJsonNull)
    }

    @Test
    fun visitorFromLoginSkipsMemberPageNextTime() {
        val a = open(login = true).get()
        a.findViewById<View>(R.id.tv_walk).performClick()
        assertTrue(TestSupport.idleUntil { a.isFinishing })
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Walking away from the login-opened page marks the user as a tourist on the server.
        assertEquals(1, user().get("is_tourist").asInt)

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tvMsg).performClick()
        login.findViewById<EditText>(R.id.etPhone).setText(mobile)
        login.findViewById<View>(R.id.tvValidation).performClick()
        // The validation button's label changing from its idle text shows the code request went
        // through, so lastCode(mobile) now has a code to read.
        assertTrue(TestSupport.idleUntil { login.text(R.id.tvValidation) != "获取验证码" })
        login.findViewById<EditText>(R.id.etValidation).setText(Backend.lastCode(mobile))
        login.findViewById<View>(R.id.selectLayout).performClick()
        login.findViewById<View>(R.id.tvValidationLogin).performClick()
        assertTrue(TestSupport.idleUntil { login.isFinishing })
        // Because the user is now a tourist, the login goes straight to MainActivity instead of
        // the member page.
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    /** Which pay methods the popup offers, the price after the discount, and where confirming leads. */
    @Test
    fun payMethodsAndDiscount() {
        // The lambda captures this variable, so each reassignment below changes the getVipData
        // answer for the next page opened. Pages already open keep what they loaded.
        var channel = ""
        answers["getVipData"] = { "{\"status\":1,\"message\":\"success\",\"errorCode\":0,\"channel\":[{$channel}]}" }
        TestSupport.front(answers)

        // WeChat only: full price, confirm goes through setPayItem (server: no discount for pay_type 1).
        channel = "\"pay_wx\":\"sand\",\"pay_ali\":\"alipay\",\"is_pay_wx\":1,\"is_pay_ali\":0,\"discount\":\"5\""
        // With WeChat only, the Alipay row and the original price are hidden, and tier 1 is
        // charged in full at 30.
        var a = open(login = false).get()
        a.findViewById<View>(R.id.btn_purchase).performClick()
        var v = popup().contentView
        assertEquals(View.GONE, v.findViewById<View>(R.id.op_aliPay_item).visibility)
        assertEquals(View.GONE, v.findViewById<View>(R.id.op_original_price).visibility)
        assertEquals(listOf("30", "微信支付：30元"), listOf(R.id.op_price, R.id.op_button).map { v.text(it) })
        v.findViewById<View>(R.id.op_button).performClick()
        assertTrue(TestSupport.idleUntil { cashierOrders().any { it.endsWith("amount 30.00: UNPAID") } })

        // Alipay only, tier 3, a decimal discount: 128 - 2.5.
        channel = "\"pay_wx\":\"sand\",\"pay_ali\":\"alipay\",\"is_pay_wx\":0,\"is_pay_ali\":1,\"discount\":\"2.5\""
        // With Alipay only, the third tier and a decimal discount give 128 − 2.5 = 125.5, shown
        // without a trailing zero.
        a = open(login = false).get()
        a.findViewById<View>(R.id.lin_price3).performClick()
        a.findViewById<View>(R.id.btn_purchase).performClick()
        v = popup().contentView
        assertEquals(View.GONE, v.findViewById<View>(R.id.op_weChat_payment_item).visibility)
        assertEquals(listOf("125.5", "¥128", "立减2.5元", "支付宝支付：125.5元"),
                listOf(R.id.op_price, R.id.op_original_price, R.id.op_pay_reduction, R.id.op_button).map { v.text(it) })

        // Both: choosing WeChat shows the full price.
        channel = "\"pay_wx\":\"sand\",\"pay_ali\":\"alipay\",\"is_pay_wx\":1,\"is_pay_ali\":1,\"discount\":\"5\""
        a = open(login = false).get()
        a.findViewById<View>(R.id.btn_purchase).performClick()
        v = popup().contentView
        // Selecting WeChat in the popup drops the reduction, and the price returns to the full 30.
        v.findViewById<View>(R.id.op_weChat_payment_item).performClick()
        assertTrue(v.findViewById<View>(R.id.op_weChat_payment).isSelected)
        assertEquals(listOf("30", "微信支付：30元"), listOf(R.id.op_price, R.id.op_button).map { v.text(it) })

        // Neither: payment paused, no order.
        channel = "\"pay_wx\":\"sand\",\"pay_ali\":\"alipay\",\"is_pay_wx\":0,\"is_pay_ali\":0,\"discount\":\"5\""
        a = open(login = false).get()
        a.findViewById<View>(R.id.btn_purchase).performClick()
        v = popup().contentView
        // With neither method enabled, the button shows the paused text, and tapping it toasts
        // instead of ordering.
        assertEquals("暂停支付业务", v.text(R.id.op_button))
        v.findViewById<View>(R.id.op_button).performClick()
        assertEquals("已暂停支付业务", ShadowToast.getTextOfLatestToast())
        assertEquals(1f, a.window.attributes.alpha)
        // Tier 0 got one order from the WeChat-only case. Tier 2 has none, because its Alipay
        // popup was never confirmed.
        assertEquals(listOf(1, 0), listOf(buyers(0), buyers(2)))
    }

    /** Only the page opened from the login flow checks the user on resume and lets a paid user through. */
    @Test
    fun loginFlowVersusPlainOpening() {
        // Keeps Backend's real detail answer but sets member_time, so every page in this test sees
        // a paying user while user() still reads the server's own record.
        answers["getUserDetail"] = { p ->
            val answer = JsonParser.parseString(Backend.handle("/getUserDetail", p)).asJsonObject
            answer.getAsJsonObject("data").addProperty("member_time", 1893456000)
            answer.toString()
        }
        TestSupport.front(answers)

        // Without the login extra, the paid user is not redirected, and back simply finishes with
        // no new activity and the token kept.
        val plain = open(login = false).get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(plain.isFinishing)
        plain.onBackPressed()
        assertTrue(plain.isFinishing)
        assertNull(shadowOf(plain).nextStartedActivity)
        assertEquals(token, SaveUtil.getToken())

        val walk = open(login = false).get()
        walk.findViewById<View>(R.id.tv_walk).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(walk).nextStartedActivity.component!!.className)
        // Walking away from a plainly opened page reaches MainActivity but leaves is_tourist at 0.
        assertEquals(0, user().get("is_tourist").asInt)

        val intent = Intent(RuntimeEnvironment.getApplication(), MemberActivity::class.java).putExtra("login", "login")
        // With the login extra, the page checks the user, finds member_time set, and goes to
        // MainActivity on its own, keeping the token.
        val paid = Robolectric.buildActivity(MemberActivity::class.java, intent).setup().get()
        assertTrue(TestSupport.idleUntil { paid.isFinishing })
        assertEquals(MainActivity::class.java.name, shadowOf(paid).nextStartedActivity.component!!.className)
        assertEquals(token, SaveUtil.getToken())
    }
}

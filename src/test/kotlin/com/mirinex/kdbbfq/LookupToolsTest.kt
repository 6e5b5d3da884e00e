/*
 * Exercises the JuHe lookup screens while signed in: jokes, text conversion, dictionary, idioms,
 * city pickers for weather, air quality and postcodes, exchange rates, gold prices and today in
 * history. Screens are driven mostly through their visible text rather than view ids. Values the
 * data service computes are fetched with answer() straight from DataApis, the same service the app
 * calls. texts() gathers all shown TextView text, and await() idles until every wanted string is
 * among it. tap() clicks shown text or its nearest clickable ancestor, and pullToRefresh() waits
 * for a new loading dialog and the end of the pull. The 3000dp tall screen lets more list rows be
 * laid out, so texts() can find them.
 */
package com.mirinex.kdbbfq

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mirinex.kdbbfq.ui.activity.JuHeChangeActivity
import com.mirinex.kdbbfq.ui.activity.JuHeCityActivity
import com.mirinex.kdbbfq.ui.activity.JuHeCurrencyActivity
import com.mirinex.kdbbfq.ui.activity.JuHeEnvironmentActivity
import com.mirinex.kdbbfq.ui.activity.JuHeGoldActivity
import com.mirinex.kdbbfq.ui.activity.JuHeJokeActivity
import com.mirinex.kdbbfq.ui.activity.JuHePostaActivity
import com.mirinex.kdbbfq.ui.activity.JuHePostaCityActivity
import com.mirinex.kdbbfq.ui.activity.JuHeQueryActivity
import com.mirinex.kdbbfq.ui.activity.JuHeQueryEventActivity
import com.mirinex.kdbbfq.ui.activity.JuHeQueryEventListActivity
import com.mirinex.kdbbfq.ui.activity.JuHeQueryIdiomActivity
import com.mirinex.kdbbfq.ui.activity.JuHeSimpleWeatherActivity
import com.mirinex.kdbbfq.utils.SaveUtil
import com.mumu.dialog.MMLoading
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.DataApis
import java.util.Calendar

/** The lookup tools, signed in, against the stand-in data APIs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h3000dp")
class LookupToolsTest {

    /**
     * Every test starts signed in; withoutATokenNoScreenStaysLoading clears the token itself to
     * check the signed-out path.
     */
    @Before
    fun setUp() {
        TestSupport.login()
    }

    @Test
    fun jokeListAndRandomJokesShowAndPullRefreshes() {
        // The first page of jokes, read straight from DataApis, is the expected list content.
        val jokes = answer("v.juhe.cn", "/joke/content/text.php", "page" to "1").getAsJsonObject("result")
                .getAsJsonArray("data").map { it.asJsonObject.get("content").asString }
        val list = open(JuHeJokeActivity::class.java, "type" to false)
        await(list, *jokes.toTypedArray())
        assertEquals("笑话大全", title(list))
        pullToRefresh(list)
        // Filtering keeps duplicates, so if the refresh appended rows instead of replacing them,
        // each joke would appear twice and this equality would fail.
        assertEquals(jokes, texts(list).filter { it in jokes })

        // type=true is the random mode: it must show five distinct jokes from that page, both
        // before and after a refresh.
        val random = open(JuHeJokeActivity::class.java, "type" to true)
        assertTrue(TestSupport.idleUntil { texts(random).count { it in jokes } == 5 })
        assertEquals(5, texts(random).filter { it in jokes }.distinct().size)
        pullToRefresh(random)
        assertEquals(5, texts(random).filter { it in jokes }.distinct().size)
    }

    @Test
    fun textConversionChecksInputConvertsAndCopies() {
        // Both input checks come before any request: empty text and then a missing conversion type
        // each give their own toast, and the result view stays hidden.
        val a = open(JuHeChangeActivity::class.java)
        tap(a, "转换")
        assertEquals("请输入要转换的文字", ShadowToast.getTextOfLatestToast())
        // The input has leading and trailing spaces, but the expected result below has none, so
        // the text is trimmed before it is converted or shown.
        a.findViewById<EditText>(R.id.editText).setText("  我们说这个国家很好 ")
        tap(a, "转换")
        assertEquals("请输入要转换类型", ShadowToast.getTextOfLatestToast())
        assertFalse(a.findViewById<View>(R.id.lvContent).isShown)

        // Each conversion reopens the picker through lvBank and chooses a type. The same input is
        // converted to two forms, then a new text is converted back to simplified.
        a.findViewById<View>(R.id.lvBank).performClick()
        pick("繁体")
        tap(a, "转换")
        await(a, "我們說這個國家很好")
        a.findViewById<View>(R.id.lvBank).performClick()
        pick("火星文")
        tap(a, "转换")
        await(a, "莪們説這個國家很恏")
        a.findViewById<EditText>(R.id.editText).setText("說這個國")
        a.findViewById<View>(R.id.lvBank).performClick()
        pick("简体")
        tap(a, "转换")
        await(a, "说这个国")

        // ivCopy1 copies the shown result, here the last conversion, to the clipboard.
        a.findViewById<View>(R.id.ivCopy1).performClick()
        val clip = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("说这个国", clip.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dictionaryShowsCharacterOrReason() {
        // Input made only of spaces counts as empty.
        val a = open(JuHeQueryActivity::class.java)
        a.findViewById<EditText>(R.id.editText).setText("   ")
        tap(a, "查询")
        assertEquals("请输入要查询的文字", ShadowToast.getTextOfLatestToast())

        a.findViewById<EditText>(R.id.editText).setText(" 好 ")
        tap(a, "查询")
        // The fixed fields are awaited verbatim. The brief and full explanations are built from
        // DataApis: each line gets a leading newline and is joined after its label.
        await(a, "查询的汉字: 好", "拼音: hao", "读音: hǎo,hào", "五笔: vbg", "部首: 女", "笔画数: 6")
        val word = answer("v.juhe.cn", "/xhzd/query", "word" to "好").getAsJsonObject("result")
        assertTrue(texts(a).contains("简解:" + word.getAsJsonArray("jijie").joinToString("") { "\n" + it.asString }))
        assertTrue(texts(a).contains("详解:" + word.getAsJsonArray("xiangjie").joinToString("") { "\n" + it.asString }))

        // A character the service has no entry for gives the no-result toast.
        a.findViewById<EditText>(R.id.editText).setText("龘")
        tap(a, "查询")
        assertTrue(TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == "查询不到结果" })
    }

    @Test
    fun idiomShowsDetailsSynonymsAntonymsOrReason() {
        val a = open(JuHeQueryIdiomActivity::class.java)
        // With no input the request is not sent.
        tap(a, "查询")
        assertEquals("请输入要查询的成语", ShadowToast.getTextOfLatestToast())

        a.findViewById<EditText>(R.id.editText).setText("画蛇添足")
        tap(a, "查询")
        // The related idioms are awaited together with the fixed fields, and the jyc and fyc
        // sections holding them must be shown.
        await(a, "查询的成语: 画蛇添足", "拼音: huà shé tiān zú", "多此一举", "画龙点睛", "恰到好处")
        val idiom = answer("apis.juhe.cn", "/idioms/query", "wd" to "画蛇添足").getAsJsonObject("result")
        await(a, "出处: " + idiom.get("chuchu").asString, "例句: " + idiom.get("liju").asString,
                "基本释义:" + idiom.getAsJsonArray("jbsy").joinToString("") { "\n" + it.asString })
        assertTrue(a.findViewById<View>(R.id.jyc).isShown && a.findViewById<View>(R.id.fyc).isShown)

        // An unknown idiom only shows a toast and leaves the previous result on screen.
        a.findViewById<EditText>(R.id.editText).setText("一二三四")
        tap(a, "查询")
        assertTrue(TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == "未查询到相关成语" })
        assertTrue(texts(a).contains("查询的成语: 画蛇添足"))

        // An idiom the service knows no meanings, synonyms or antonyms for shows none of the last one's.
        a.findViewById<EditText>(R.id.editText).setText("一字千金")
        // The meaning labels show with nothing after them, since joining an empty array gives an
        // empty string.
        tap(a, "查询")
        await(a, "查询的成语: 一字千金", "基本释义:", "详细释义:")
        assertFalse(a.findViewById<View>(R.id.jyc).isShown || a.findViewById<View>(R.id.fyc).isShown)
    }

    @Test
    fun weatherPicksProvinceCityDistrictThenShowsForecast() {
        // static=0 picks a place for the weather forecast; static=1 is used for air quality below.
        val a = open(JuHeCityActivity::class.java, "static" to "0")
        await(a, "北京", "浙江", "江苏", "广东")
        // Tapping a province replaces the list with its cities, so province names such as 北京 are
        // gone.
        tap(a, "浙江")
        await(a, "杭州", "宁波")
        assertFalse(texts(a).contains("北京"))
        tap(a, "宁波")
        await(a, "鄞州")
        // The district goes on as the city extra, and the picker finishes.
        tap(a, "鄞州")
        val next = shadowOf(a).nextStartedActivity
        assertEquals(JuHeSimpleWeatherActivity::class.java.name, next.component!!.className)
        assertEquals("鄞州", next.getStringExtra("city"))
        assertTrue(a.isFinishing)

        // The started intent is replayed into a real JuHeSimpleWeatherActivity; each of the five
        // forecast days must show its date, weather and temperature exactly as DataApis returns
        // them.
        val weather = Robolectric.buildActivity(JuHeSimpleWeatherActivity::class.java, next).setup().get()
        val future = answer("apis.juhe.cn", "/simpleWeather/query", "city" to "鄞州")
                .getAsJsonObject("result").getAsJsonArray("future").map { it.asJsonObject }
        assertEquals(5, future.size)
        await(weather, *future.flatMap { f -> listOf("date", "weather", "temperature").map { f.get(it).asString } }
                .toTypedArray())
    }

    @Test
    fun cityPickerBackStepsUpALevel() {
        val a = open(JuHeCityActivity::class.java, "static" to "0")
        await(a, "江苏")
        // A key other than back is ignored and does not close the picker.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        assertFalse(a.isFinishing)
        tap(a, "江苏")
        await(a, "南京", "苏州")
        tap(a, "苏州")
        await(a, "苏州", "昆山")
        // Back steps from districts up to cities, and the district names disappear.
        back(a)
        await(a, "南京", "苏州")
        assertFalse(texts(a).contains("昆山"))
        // The toolbar back image also steps up a level; only back at province level finishes the
        // picker.
        a.findViewById<View>(R.id.toolbar_left_image_back).performClick()
        await(a, "北京", "浙江", "江苏", "广东")
        assertFalse(a.isFinishing)
        back(a)
        assertTrue(a.isFinishing)
    }

    @Test
    fun airQualityShowsReadingsOrNoDataMessage() {
        // static=1 sends the picked city to JuHeEnvironmentActivity instead of the weather screen.
        val a = open(JuHeCityActivity::class.java, "static" to "1")
        await(a, "浙江")
        tap(a, "浙江")
        await(a, "杭州")
        tap(a, "杭州")
        val next = shadowOf(a).nextStartedActivity
        assertEquals(JuHeEnvironmentActivity::class.java.name, next.component!!.className)
        assertTrue(a.isFinishing)
        val air = Robolectric.buildActivity(JuHeEnvironmentActivity::class.java, next).setup().get()
        await(air, "城市：杭州", "PM2.5指数(ug/m3)：35", "空气质量指数：55", "空气质量：良", "PM10(ug/m3)：60")

        // A second picker goes to 深圳, for which the service returns no readings: the no-data toast
        // shows and no 城市： row appears.
        val b = open(JuHeCityActivity::class.java, "static" to "1")
        await(b, "广东")
        tap(b, "广东")
        await(b, "深圳")
        tap(b, "深圳")
        val none = Robolectric.buildActivity(JuHeEnvironmentActivity::class.java, shadowOf(b).nextStartedActivity).setup().get()
        assertTrue(TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == "该城市未获取到空气质量检测数据" })
        assertFalse(texts(none).any { it.startsWith("城市：") })
    }

    @Test
    fun exchangeRatesForPickedBankAndPullRefreshes() {
        val a = open(JuHeCurrencyActivity::class.java)
        // Picking a bank loads its rates: six currencies are expected, and the converted-price row
        // is absent for this bank but present for the next one.
        a.findViewById<View>(R.id.tvBank).performClick()
        pick("工商银行")
        await(a, "工商银行", "货币名称：美元", "现汇买入价：709.07", "货币名称：澳大利亚元")
        assertEquals(6, texts(a).count { it.startsWith("货币名称：") })
        assertFalse(texts(a).any { it.startsWith("银行折算价：") })

        a.findViewById<View>(R.id.tvBank).performClick()
        pick("中国银行")
        // Switching banks replaces the rates, so the first bank's buy price no longer shows.
        await(a, "中国银行", "现汇买入价：708.43")
        assertFalse(texts(a).contains("现汇买入价：709.07"))
        assertEquals(6, texts(a).count { it.startsWith("银行折算价：") })
        pullToRefresh(a)
        assertTrue(texts(a).contains("现汇买入价：708.43"))
        assertEquals(6, texts(a).count { it.startsWith("货币名称：") })

        // Offline, the pull still ends and the rates stay.
        TestSupport.offline()
        // pullToRefresh still requires a new loading dialog and the end of the pull; back() in
        // finally keeps later tests online.
        try {
            pullToRefresh(a)
        } finally {
            TestSupport.back()
        }
        assertTrue(texts(a).contains("现汇买入价：708.43"))
    }

    @Test
    fun goldPricesShowAndPullRefreshes() {
        val a = open(JuHeGoldActivity::class.java)
        val varieties = listOf("Au(T+D)", "Ag(T+D)", "mAu(T+D)", "Au99.95", "Au99.99", "Au100g", "Pt99.95")
        await(a, *varieties.map { "品种：$it" }.toTypedArray())
        await(a, "最新价：563.45", "涨跌幅：0.58%")
        pullToRefresh(a)
        // Order is compared, so a refresh must neither reorder nor duplicate the rows.
        assertEquals(varieties.map { "品种：$it" }, texts(a).filter { it.startsWith("品种：") })

        // An error reply (the stand-in's answer to a request without key) ends the pull and keeps the rows.
        TestSupport.front(mapOf("shgold" to { _ -> DataApis.handle("web.juhe.cn", "/finance/gold/shgold", emptyMap()) }))
        // back() in finally restores the normal shgold reply for later tests even if the pull
        // assertion fails.
        try {
            pullToRefresh(a)
        } finally {
            TestSupport.back()
        }
        assertEquals(varieties.map { "品种：$it" }, texts(a).filter { it.startsWith("品种：") })
    }

    /** Signed out, no request is sent, and no screen is left loading or refreshing. */
    @Test
    fun withoutATokenNoScreenStaysLoading() {
        // With the token cleared, each refreshable screen is pulled and must return to
        // RefreshState.None. The other screens are opened or tapped, and after idling no MMLoading
        // dialog may still be showing.
        SaveUtil.setToken(null)
        for (a in listOf(open(JuHeGoldActivity::class.java), open(JuHeCurrencyActivity::class.java),
                open(JuHeQueryEventListActivity::class.java), open(JuHeJokeActivity::class.java, "type" to false))) {
            val layout = a.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            assertTrue(layout.autoRefresh())
            assertTrue(TestSupport.idleUntil { layout.state == RefreshState.None })
        }
        open(JuHeQueryEventActivity::class.java, "e_id" to "1")
        open(JuHeEnvironmentActivity::class.java, "city" to "杭州")
        for ((cls, button) in listOf(JuHeQueryActivity::class.java to "查询", JuHeQueryIdiomActivity::class.java to "查询")) {
            val a = open(cls)
            a.findViewById<EditText>(R.id.editText).setText("好")
            tap(a, button)
        }
        val change = open(JuHeChangeActivity::class.java)
        change.findViewById<EditText>(R.id.editText).setText("好")
        change.findViewById<View>(R.id.lvBank).performClick()
        pick("繁体")
        tap(change, "转换")
        // The final check covers every dialog shown by any screen opened in this test, not only
        // the last one.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getShownDialogs().none { it is MMLoading && it.isShowing })
    }

    /**
     * Same three-level picker as the weather one, but it starts JuHePostaActivity with the picked
     * ids.
     */
    @Test
    fun postcodesPickProvinceCityDistrictThenList() {
        val a = open(JuHePostaCityActivity::class.java)
        await(a, "北京", "浙江")
        tap(a, "浙江")
        await(a, "杭州市", "宁波市")
        tap(a, "宁波市")
        await(a, "鄞州区", "海曙区")
        // Volume-down is ignored; back then returns from districts to cities.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        assertFalse(a.isFinishing)
        back(a)
        await(a, "杭州市", "宁波市")
        tap(a, "宁波市")
        await(a, "鄞州区")
        tap(a, "鄞州区")
        val next = shadowOf(a).nextStartedActivity
        assertEquals(JuHePostaActivity::class.java.name, next.component!!.className)
        // The picked province, city and district ids are passed as string extras.
        assertEquals(listOf("2", "3", "5"), listOf("pid", "cid", "did").map { next.getStringExtra(it) })

        val posta = Robolectric.buildActivity(JuHePostaActivity::class.java, next).setup().get()
        await(posta, "邮编：315100", "地址：钟公庙街道", "邮编：315192", "地址：下应街道")
        // Both postcodes show the full province, city and district path.
        assertEquals(listOf("城市：浙江宁波市鄞州区", "城市：浙江宁波市鄞州区"), texts(posta).filter { it.startsWith("城市：") })
    }

    @Test
    fun todayInHistoryListsTodaysEventsAndOpensOne() {
        // Today's month (Calendar months start at 0, hence +1) and day, unpadded, form the date
        // passed to DataApis; the app is expected to ask for the same day.
        val now = Calendar.getInstance()
        val today = answer("v.juhe.cn", "/todayOnhistory/queryEvent.php",
                "date" to "${now.get(Calendar.MONTH) + 1}/${now.get(Calendar.DAY_OF_MONTH)}").get("result")
        val a = open(JuHeQueryEventListActivity::class.java)
        // Waits for the loading dialog to close before looking for rows.
        assertTrue(TestSupport.idleUntil { !ShadowDialog.getLatestDialog().isShowing })
        val events = today.asJsonArray.map { it.asJsonObject }
        await(a, *events.flatMap { listOf("事件名称：" + it.get("title").asString, "事件日期：" + it.get("date").asString) }
                .toTypedArray())
        // Tapping the first event's title opens its detail with that event's e_id, and the detail
        // screen must show the title in the toolbar too.
        tap(a, "事件名称：" + events[0].get("title").asString)
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(JuHeQueryEventActivity::class.java.name, detail.component!!.className)
        assertEquals(events[0].get("e_id").asString, detail.getStringExtra("e_id"))
        val event = answer("v.juhe.cn", "/todayOnhistory/queryDetail.php", "e_id" to detail.getStringExtra("e_id")!!)
                .getAsJsonArray("result")[0].asJsonObject
        val shown = Robolectric.buildActivity(JuHeQueryEventActivity::class.java, detail).setup().get()
        await(shown, event.get("title").asString, "事件详情: " + event.get("content").asString)
        assertEquals(event.get("title").asString, title(shown))
    }

    /**
     * Boolean values go in as boolean extras and every other value is cast to String, so any other
     * type throws ClassCastException.
     */
    private fun open(cls: Class<out Activity>, vararg extras: Pair<String, Any>): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        for ((k, v) in extras) if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v as String)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The stand-in's own answer, for values it computes (today's dates, lists). */
    private fun answer(host: String, path: String, param: Pair<String, String>): JsonObject =
            JsonParser.parseString(DataApis.handle(host, path, mapOf("key" to "k", param))).asJsonObject

    private fun title(a: Activity) = a.findViewById<TextView>(R.id.toolbar_title).text.toString()

    /**
     * Walks depth-first in child order from the decor view, so the list follows layout order;
     * tests that compare filtered lists rely on that order.
     */
    private fun texts(a: Activity): List<String> = mutableListOf<String>().also { collect(a.window.decorView, it) }

    private fun collect(v: View, out: MutableList<String>) {
        // isShown also requires every ancestor to be visible, so a hidden section drops out
        // together with all its children.
        if (!v.isShown) return
        if (v is TextView) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }

    /**
     * The failure message lists the whole screen, so a failed wait shows what was actually there.
     */
    private fun await(a: Activity, vararg wanted: String) =
            assertTrue("screen: " + texts(a), TestSupport.idleUntil { texts(a).containsAll(wanted.toList()) })

    /** Clicks the shown text, or the nearest clickable view around it. */
    private fun tap(root: View, text: String) {
        // Collects every shown TextView whose whole text equals the target; the first in tree
        // order is used, and first() throws if none matched.
        val found = mutableListOf<View>()
        fun find(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.toString() == text) found.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
        }
        find(root)
        var v: View = found.first()
        // Climbs parents until one has a click listener, so tapping a row's label clicks the row
        // itself.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        // Idling lets posted work and the resulting screen change finish before the caller looks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tap(a: Activity, text: String) = tap(a.window.decorView, text)

    /** Picks [text] in the option picker on screen and confirms. */
    private fun pick(text: String) {
        // The picker is the latest dialog; the option is tapped first, then the confirm button.
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        tap(picker, text)
        tap(picker, "确定")
    }

    private fun back(a: Activity) {
        // Only ACTION_DOWN is sent, followed by idling so the step up or finish has taken effect.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Pulls the list down; another request is made (its loading dialog shows) and the pull ends. */
    private fun pullToRefresh(a: Activity) {
        // Counts the loading dialogs shown so far. A higher count proves a new request started,
        // and RefreshState.None proves the pull ended; both must hold in the same check.
        val loadings = ShadowDialog.getShownDialogs().count { it is MMLoading }
        val layout = a.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        assertTrue(layout.autoRefresh())
        assertTrue(TestSupport.idleUntil {
            ShadowDialog.getShownDialogs().count { it is MMLoading } > loadings && layout.state == RefreshState.None
        })
    }
}

/*
 * Looks up a Chinese idiom entered by the user. Tapping tvConfirm checks editText, stores the
 * trimmed input in text and calls initList. When a token is saved, initList sends the key and wd
 * to the idiom endpoint and parses the reply into QueryIdiom. The labelled TextViews are filled
 * with the name, pinyin, origin and example sentence. The basic and detailed definition arrays are
 * joined one entry per line. The jyc and fyc cards are shown or hidden depending on whether those
 * lists came back, and each list is fed to its own adapter. A null result toasts the response's
 * reason, and a request error toasts its message.
 */
package com.mirinex.kdbbfq.ui.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.api.JuHeApiConfig
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.bean.CurrencyBean
import com.mirinex.kdbbfq.bean.QueryIdiom
import com.mirinex.kdbbfq.ui.adapter.JuHeQueryIdiomAdapter
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.MyLayoutManager
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.mirinex.kdbbfq.utils.click
import com.mirinex.kdbbfq.utils.toast
import com.google.gson.Gson

import org.json.JSONObject

class JuHeQueryIdiomActivity : BaseModuleActivity() {

    /**
     * synonymAdapter feeds recycler (jyc card) and antonymAdapter feeds recycler2 (fyc card).
     */
    private var synonymAdapter = JuHeQueryIdiomAdapter()

    private var antonymAdapter = JuHeQueryIdiomAdapter()

    private val list = LinkedHashSet<CurrencyBean.ResultBean.DataBean>()
    private val bankList = ArrayList<String>()
    private var type = -1
    private var bean: CurrencyBean.ResultBean.DataBean? = null
    private var text: String = ""
    private var bank = 0
    override fun initView() {
        setTop("成语查询")

        click(findViewById<TextView>(R.id.tvConfirm)){
            // isNullOrBlank rejects empty or whitespace-only input with a toast and leaves text
            // and the last result unchanged.
            if (findViewById<EditText>(R.id.editText).editableText.isNullOrBlank()) {
                toast(this@JuHeQueryIdiomActivity, "请输入要查询的成语")
                return@click
            }
            // Trimming keeps leading and trailing spaces out of the wd parameter.
            text = findViewById<EditText>(R.id.editText).editableText.toString().trim()
            initList()
        }

        // Each RecyclerView needs its own layout manager instance, because one LayoutManager can
        // be attached to only one RecyclerView. isAutoMeasureEnabled makes RecyclerView measure
        // wrap-content sizes through the layout manager, so the list grows with its items.
        val layoutManager = MyLayoutManager().apply {
            isAutoMeasureEnabled = true
        }
        findViewById<RecyclerView>(R.id.recycler).apply {
            this.layoutManager = layoutManager
            adapter = synonymAdapter
        }

        val layoutManager1 = MyLayoutManager().apply {
            isAutoMeasureEnabled = true
        }
        findViewById<RecyclerView>(R.id.recycler2).apply {
            this.layoutManager = layoutManager1
            adapter = antonymAdapter
        }

    }

    override fun initData() {

    }

    private fun initList() {
        // Without a saved token, a tap passes validation but sends nothing and shows no loading
        // indicator.
        if (SaveUtil.getToken() != null) {
            showLoading()
            val params = HashMap<String, String>()
            params["key"] = "YOUR_JUHE_IDIOM_KEY"
            params["wd"] = text
            OkHttpUtils.getInstance()
                    .getJson(JuHeApiConfig.getQueryIdoms, params, object : OkHttpUtils.HttpCallBack {
                        @SuppressLint("SetTextI18n")
                        override fun onSuccess(data: JSONObject) {
                            LoggerUtil.d("test", "getList+++++++++++++++ data:$data")
                            val bean = Gson().fromJson(data.toString(), QueryIdiom::class.java)

                            hideLoading()
                            // When result is null the server's reason is toasted. layoutView keeps
                            // whatever visibility and content it had from before.
                            if (bean.result==null) {
                                toast(this@JuHeQueryIdiomActivity,bean.reason)
                                return
                            }
                            // The result block becomes visible only once a result arrives and
                            // stays visible for later queries.
                            findViewById<LinearLayout>(R.id.layoutView).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.name).text = "查询的成语: ${bean.result.name}"
                            findViewById<TextView>(R.id.pinyin).text = "拼音: ${bean.result.pinyin}"
                            findViewById<TextView>(R.id.chuchu).text = "出处: ${bean.result.chuchu}"
                            findViewById<TextView>(R.id.liju).text = "例句: ${bean.result.liju}"

                            var jbsy = ""
                            // When jbsy is null the fallback of 0 is never used, because the loop
                            // is guarded by the null check. A non-null empty list has lastIndex
                            // -1, so 0..-1 runs no iterations. Two entries A and B give
                            // "基本释义:\nA\nB", one entry per line under the label.
                            val lastIndex = bean.result.jbsy?.lastIndex ?: 0
                            if (bean.result.jbsy != null) {
                                for (index in 0..lastIndex) {
                                    jbsy += "\n"+ bean.result.jbsy[index].toString()
                                }
                            }
                            findViewById<TextView>(R.id.jbsy).text = "基本释义:$jbsy"


                            var xxsy =  ""
                            if (bean.result.xxsy != null) {
                                // xxsy is joined the same way. A null or empty list leaves only
                                // the 详细释义 label.
                                for (index in 0..bean.result.xxsy.lastIndex) {
                                    xxsy += "\n"+ bean.result.xxsy[index].toString()
                                }
                            }
                            findViewById<TextView>(R.id.xxsy).text = "详细释义:$xxsy"


                            // A missing jyc list hides its card. synonymAdapter keeps its earlier
                            // items, but they are not visible.
                            if(bean.result.jyc!=null){
                                findViewById<CardView>(R.id.jyc).visibility = View.VISIBLE
                                synonymAdapter.setList(bean.result.jyc)
                            } else findViewById<CardView>(R.id.jyc).visibility = View.GONE

                            // fyc follows the same rule with antonymAdapter and the fyc card.
                            if(bean.result.fyc!=null){
                                findViewById<CardView>(R.id.fyc).visibility = View.VISIBLE
                                antonymAdapter.setList(bean.result.fyc)
                            } else findViewById<CardView>(R.id.fyc).visibility = View.GONE

                            hideLoading()
                        }

                        // meg is nullable and is passed straight to toast. The result block keeps
                        // showing the previous idiom.
                        override fun onError(meg: String?) {
                            hideLoading()
                            toast(this@JuHeQueryIdiomActivity, meg)
                            LoggerUtil.d("test", "getList++++++++++++++onError meg:$meg")
                        }
                    })
        }
    }



    override fun start() {

    }


    override fun layoutId() = R.layout.activity_juhe_query_idionm


}

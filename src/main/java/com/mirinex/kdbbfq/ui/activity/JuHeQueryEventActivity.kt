/*
 * Shows the details of a single event. initData reads the "e_id" extra from the launch intent and
 * passes it to initList. When SaveUtil holds a token, initList sends that id and a key to the
 * query-event endpoint and parses the JSON into QueryEventBean with Gson. The first result's
 * content goes into the content TextView and its title into the top bar through setTop. A request
 * error only hides the loading indicator and logs the message.
 */
package com.mirinex.kdbbfq.ui.activity

import android.annotation.SuppressLint
import android.widget.TextView

import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.api.JuHeApiConfig
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.bean.CurrencyBean
import com.mirinex.kdbbfq.bean.QueryEventBean
import com.mirinex.kdbbfq.ui.adapter.JuHeCurrencyAdapter
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.google.gson.Gson

import org.json.JSONObject

class JuHeQueryEventActivity : BaseModuleActivity()  {

    private var mAdapter = JuHeCurrencyAdapter()
    private val list = LinkedHashSet<CurrencyBean.ResultBean.DataBean>()
    private val bankList = ArrayList<String>()
    private var type = -1
    private var bean: CurrencyBean.ResultBean.DataBean? = null
    private var text: String = ""
    private var bank = 0
    private var e_id: String = ""

    override fun initView() {

    }

    override fun initData() {
        val intent = intent
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, and !! then throws;
            // JuHeQueryEventListActivity fills this extra from the tapped item's e_id.
            e_id = intent.getStringExtra("e_id")!!
            initList()
        }

    }
    private fun initList() {
        // Without a saved token no request is made, no loading indicator appears and the screen
        // stays empty.
        if (SaveUtil.getToken() != null) {
            showLoading()
            val params = HashMap<String, String>()
            params["key"] = "YOUR_JUHE_EVENT_KEY"
            params["e_id"] = e_id
            OkHttpUtils.getInstance()
                .getJson(JuHeApiConfig.getQueryEvent, params, object : OkHttpUtils.HttpCallBack {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(data: JSONObject) {
                        LoggerUtil.d("test", "getList+++++++++++++++ data:$data")
                        val bean = Gson().fromJson(data.toString(), QueryEventBean::class.java)

                        hideLoading()
                        // A response with no result stops here after the loading indicator is
                        // hidden, leaving the content view and title as they were.
                        if (bean.result==null)return
                        // Only the first entry of result is displayed, prefixed with the label
                        // 事件详情 (event details).
                        findViewById<TextView>(R.id.content).text = "事件详情: ${bean.result[0].content}"
                        setTop(bean.result[0].title)
                        if(bean.result[0].picNo=="0"){

                        }
                        hideLoading()
                    }

                    override fun onError(meg: String?) {
                        hideLoading()
                        LoggerUtil.d("test", "getList++++++++++++++onError meg:$meg")
                    }
                })
        }
    }

    override fun start() {

    }


    override fun layoutId() = R.layout.activity_juhe_query_event
}

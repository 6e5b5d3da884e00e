/*
 * Shows air-quality rows for one city. initData takes the city name from the "city" extra and
 * calls initList. initList requests data with key and city, parses the response into
 * EnvironmentBean and hands its result list to the adapter. It shows a toast instead when the
 * service reports no data. A loading indicator covers the request and is hidden in both callbacks,
 * and nothing is requested without a token.
 */
package com.mirinex.kdbbfq.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.api.JuHeApiConfig
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.bean.CurrencyBean
import com.mirinex.kdbbfq.bean.EnvironmentBean
import com.mirinex.kdbbfq.ui.adapter.JuHeEnvironmerAdapter
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.mirinex.kdbbfq.utils.toast
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_juhe_environment.*
import org.json.JSONObject

class JuHeEnvironmentActivity : BaseModuleActivity() {
    private var bean: CurrencyBean.ResultBean.DataBean? = null
    private var mAdapter: JuHeEnvironmerAdapter = JuHeEnvironmerAdapter()
    private val list: MutableSet<CurrencyBean.ResultBean.DataBean> = mutableSetOf()
    override fun start() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_juhe_environment
    }

    override fun initData() {
        if (intent != null) {
            // !! requires a "city" string extra, and the value is stored before initList reads it.
            city = intent.getStringExtra("city")!!
            initList()
        }
    }

    private fun initList() {
        if (SaveUtil.getToken() != null) {
            showLoading()
            val params: MutableMap<String, String> = HashMap()
            params["key"] = "YOUR_ENVIRONMENT_API_KEY"
            params["city"] = city

            OkHttpUtils.getInstance().getJson(JuHeApiConfig.getEnvironment, params,
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        LoggerUtil.d("test", "getList+++++++++++++++ data:$data")
                        val environmentBean = Gson().fromJson(data.toString(), EnvironmentBean::class.java)
                        hideLoading()
                        // A resultcode of "202" or a missing result produces the toast instead of
                        // a list; for example, "200" with data replaces the shown rows.
                        if (environmentBean.resultcode != "202" && environmentBean.result != null) {
                            // clearList before setList replaces earlier rows rather than appending
                            // to them.
                            mAdapter.clearList()
                            mAdapter.setList(environmentBean.result)
                        } else toast(this@JuHeEnvironmentActivity, "该城市未获取到空气质量检测数据")
                    }

                    override fun onError(meg: String?) {
                        hideLoading()
                        LoggerUtil.d("test", "getList++++++++++++++onError meg:$meg")
                    }
                })
        }
    }

    private var page = 1
    private var type = true
    /**
     * Empty until initData copies the extra into it.
     */
    private var city = ""
    override fun initView() {
        setTop("城市PM2.5指数")
        recyList.layoutManager = LinearLayoutManager(this)
        recyList.adapter = mAdapter
    }

}

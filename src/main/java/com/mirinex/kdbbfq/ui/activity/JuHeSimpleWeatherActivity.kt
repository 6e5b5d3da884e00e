/*
 * Fetches a forecast for one city, passed as the city extra, and lists its days in
 * JuHeWeatherAdapter. initData reads the city, initView puts it in the title, and start sends it
 * with the key in a single request. The screen has no paging or refresh. A reply with forecast
 * rows replaces the list, and any other reply shows its reason in a toast.
 */
package com.mirinex.kdbbfq.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.api.JuHeApiConfig
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.bean.WeatherBean
import com.mirinex.kdbbfq.ui.adapter.JuHeWeatherAdapter
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.mirinex.kdbbfq.utils.toast
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Forecast for the "city" extra that JuHeCityActivity passes.
 */
class JuHeSimpleWeatherActivity : BaseModuleActivity() {

    private val mAdapter = JuHeWeatherAdapter()
    /**
     * Empty when the extra is missing; even then it is used in the title and sent as the city
     * parameter.
     */
    private var city = ""

    override fun layoutId(): Int = R.layout.activity_juhe_simple_weather

    override fun initData() {
        city = intent.getStringExtra("city") ?: ""
    }

    override fun initView() {
        setTop("${city}天气预报")
        findViewById<RecyclerView>(R.id.recyList).apply {
            layoutManager = LinearLayoutManager(this@JuHeSimpleWeatherActivity)
            adapter = mAdapter
        }
    }

    override fun start() {
        initList()
    }

    /**
     * Makes the request only when a token is present. Otherwise the list stays empty and no
     * message is shown.
     */
    private fun initList() {
        if (SaveUtil.token != null) {
            showLoading()
            val map = HashMap<String, String>()
            map["key"] = "YOUR_JUHE_WEATHER_KEY"
            map["city"] = city
            OkHttpUtils.getInstance().getJson(JuHeApiConfig.getSimpleWeather, map,
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        LoggerUtil.d("test", "getList+++++++++++++++ data:$data")
                        hideLoading()
                        // Only result.future is read from the parsed reply; the city inside result
                        // is not used.
                        val bean = Gson().fromJson(data.toString(), WeatherBean::class.java)
                        // An unknown city comes back without a result; its reason is shown.
                        if (bean.result?.future != null) {
                            mAdapter.setList(bean.result.future)
                        } else toast(this@JuHeSimpleWeatherActivity, bean.reason)
                    }

                    // A failure is only logged after the dialog is hidden, so the user sees no
                    // message.
                    override fun onError(meg: String?) {
                        hideLoading()
                        LoggerUtil.d("test", "getList++++++++++++++onError meg:$meg")
                    }
                })
        }
    }
}

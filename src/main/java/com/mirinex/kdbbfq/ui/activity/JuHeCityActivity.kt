/*
 * Lets the user drill down from province to city to district in a list fetched once from a
 * city-list service, then opens another screen for the chosen name. initData reads the "static"
 * extra and calls initList; on success initList parses the response into dateBean and shows the
 * provinces. `type` tracks the level on screen: onItemClick moves one level down, while setFinish
 * and the back key move one level up. When static_ is "0", the path has three levels and ends in
 * JuHeSimpleWeatherActivity; any other value stops at cities and opens JuHeEnvironmentActivity.
 * Each lower level is rebuilt by filtering dateBean.result on the tapped name.
 */
package com.mirinex.kdbbfq.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.api.JuHeApiConfig
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.bean.CityBean
import com.mirinex.kdbbfq.ui.adapter.JuHeCityAdapter
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.mirinex.kdbbfq.utils.click
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_juhe_city.*
import org.json.JSONObject

class JuHeCityActivity : BaseModuleActivity(){
    /**
     * Assigned only in onSuccess; onItemClick filters it again for every level below provinces.
     */
    private lateinit var dateBean: CityBean
    // 0: province list, 1: city list, 2: district list
    private var type: Int = 0
    private var mAdapter: JuHeCityAdapter = JuHeCityAdapter()
    /**
     * mutableSetOf gives linked sets that keep the order rows arrive in and drop repeats, so a
     * province spread over many rows is listed once.
     */
    private val cityList: MutableSet<String> = mutableSetOf()
    private val provinceList = mutableSetOf<String>()
    private val districtList = mutableSetOf<String>()
    private var city = "鄞州"
    /**
     * Replaced by the "static" extra; "0" adds the district level, while any other value stops at
     * cities.
     */
    private var static_ = "0"

    override fun start() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_juhe_city
    }

    override fun initData() {
        if (intent != null) {
            // !! throws if the launching Intent has no "static" string, so every caller must set
            // it.
            static_ = intent.getStringExtra("static")!!
        }
        initList()
    }

    fun initList() {
        if (SaveUtil.getToken() != null) {
            val json = JSONObject()
            LoggerUtil.d("test", "getList+++++++++++++++ json:$json")
            val params: MutableMap<String, String> = HashMap()
            params["key"] = "YOUR_CITY_API_KEY"
            OkHttpUtils.getInstance().getJson(JuHeApiConfig.getCityList, params,
                object : OkHttpUtils.HttpCallBack {
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onSuccess(data: JSONObject) {
                        LoggerUtil.d("test", "getList+++++++++++++++ data:$data")
                        // Cleared so that a repeated load does not keep provinces from an earlier
                        // response.
                        provinceList.clear()
                        dateBean = Gson().fromJson(data.toString(), CityBean::class.java)
                        (0..dateBean.result.size - 1).forEach {
                            provinceList.add(dateBean.result[it].province)
                            districtList.distinct()
                        }
                        provinceList.distinct()
                        // The adapter copies the set, so a later change to the set shows only
                        // after the next setList.
                        mAdapter.setList(provinceList)
                        mAdapter.notifyDataSetChanged()
                    }

                    override fun onError(meg: String?) {
                        LoggerUtil.d("test", "getList++++++++++++++onError meg:$meg")
                    }
                })
        }
    }

    override fun initView() {
        setTop("城市选择")
        toolbar_left_image_back.click {
            setFinish()
        }
        recyList.layoutManager = LinearLayoutManager(this)
        recyList.adapter = mAdapter
        mAdapter.setOnLayoutListener(object : JuHeCityAdapter.OnLayoutListener {
            override fun onItemClick(pos: Int, view: View, item: String) {
                // A tap on a province moves to cities, and a tap on a city moves to districts or
                // to the next screen.
                when (type) {
                    0 -> {
                        type = 1
                        // Cleared first so that cities of a previously chosen province do not
                        // remain. For example, rows (P1,C1), (P1,C2) and (P2,C3) with P1 tapped
                        // give C1 and C2.
                        cityList.clear()
                        (0..dateBean.result.size - 1).forEach {
                            if (dateBean.result[it].province == item) {
                                cityList.add(dateBean.result[it].city)
                                cityList.distinct()
                            }
                        }
                        mAdapter.setList(cityList)
                    }
                    1 -> {
                        // The check uses the string value, so only an extra of exactly "0" leads
                        // to the district level.
                        if (static_ == "0") {
                            type = 2
                            districtList.clear()
                            (0..dateBean.result.size - 1).forEach {
                                if (dateBean.result[it].city == item)
                                {
                                    districtList.add(dateBean.result[it].district)
                                    districtList.distinct()
                                }
                            }
                            mAdapter.setList(districtList)
                        } else {
                            // The environment screen receives the city name, and finish() closes
                            // this picker.
                            val intent =
                                Intent(this@JuHeCityActivity, JuHeEnvironmentActivity::class.java)
                            intent.putExtra("city", item)
                            startActivity(intent)
                            finish()
                        }
                    }
                    else -> {
                        // Reached only at type 2, so a district name is passed under the "city"
                        // key.
                        val intent =
                            Intent(this@JuHeCityActivity, JuHeSimpleWeatherActivity::class.java)
                        intent.putExtra("city", item)
                        startActivity(intent)
                        finish()
                    }
                }
            }
        })
    }

    /**
     * Steps back one level using the sets kept from the last taps, without filtering dateBean
     * again. At the province level it closes the screen instead.
     */
    fun setFinish() {
        when (type) {
            1 -> {
                mAdapter.setList(provinceList)
                type = 0
            }
            2 -> {
                mAdapter.setList(cityList)
                type = 1
            }
            else -> {
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is routed to setFinish and skips super.onKeyDown; all other keys keep the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setFinish()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}

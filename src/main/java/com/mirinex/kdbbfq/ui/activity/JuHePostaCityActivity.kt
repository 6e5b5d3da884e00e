/*
 * Loads a province, city and district tree from a JuHe endpoint into PostaCityBean and shows one
 * level at a time through a single adapter. The field type records which level is on screen. Each
 * tap narrows the lists and stores the matched id in pid, cid or did. A tap on a district opens
 * JuHePostaActivity with the three ids and closes this screen. Back and the toolbar arrow go up
 * one level through setFinish. dateBean is set only after the request succeeds, so the first tap
 * depends on that callback having run.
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
import com.mirinex.kdbbfq.bean.PostaCityBean
import com.mirinex.kdbbfq.ui.adapter.JuHeCityAdapter
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.mirinex.kdbbfq.utils.click
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_juhe_city.*
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashSet

class JuHePostaCityActivity : BaseModuleActivity() {
    /**
     * One adapter serves all three levels, and setList swaps which name set it shows.
     */
    private var mAdapter = JuHeCityAdapter()

    /**
     * Holds the whole parsed response, and level 0 taps search it for the chosen province.
     */
    private lateinit var dateBean: PostaCityBean

    //地区数据
    private val cityBean = ArrayList<PostaCityBean.ResultBean.CityBean>()
    /**
     * cityBean keeps only the chosen province's city objects, so a level 1 tap searches these
     * instead of the full tree, and districtBean does the same for district ids.
     */
    private val districtBean = ArrayList<PostaCityBean.ResultBean.CityBean.DistrictBean>()

    /**
     * LinkedHashSet keeps the response order but drops repeated names, so ["A","B","A"] shows as
     * A, B.
     */
    private val cityList = LinkedHashSet<String>()
    private val provinceList = LinkedHashSet<String>()
    private val districtList = LinkedHashSet<String>()

    //选择层级：0 省份，1 城市，2 区县
    private var type = 0

    /**
     * These values stay until a tap overwrites them, and all three are sent as extras.
     */
    private var pid = "鄞州"
    private var cid = "鄞州"
    private var did = "鄞州"
    private var static = "0"

    override fun initData() {
        initList()
    }

    /**
     * Runs from initData, and when SaveUtil.token is null no request is made and the list stays
     * empty.
     */
    fun initList() {
        if (SaveUtil.token != null) {
            val json = JSONObject()
            LoggerUtil.d("test", "getList+++++++++++++++ json:$json")
            val map = HashMap<String, String>()
            map["key"] = "YOUR_JUHE_POSTA_CITY_KEY"
            OkHttpUtils.getInstance().getJson(JuHeApiConfig.getPostaCity, map, object : OkHttpUtils.HttpCallBack {
                @SuppressLint("NotifyDataSetChanged")
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "getList+++++++++++++++ data:$data")
                    // Clearing first means a repeated call replaces the province names instead of
                    // adding to them.
                    provinceList.clear()
                    dateBean = Gson().fromJson(
                        data.toString(),
                        PostaCityBean::class.java
                    )
                    // Each result entry is one province, so the set ends up with one name per
                    // distinct province.
                    for (i in 0 until dateBean.result.size) {
                        provinceList.add(dateBean.result[i].province)
                        districtList.distinct()
                    }
                    provinceList.distinct()
                    mAdapter.setList(provinceList)
                    mAdapter.notifyDataSetChanged()
                }

                // Failures are only logged, and the adapter keeps whatever it showed before.
                override fun onError(meg: String?) {
                    LoggerUtil.d("test", "getList++++++++++++++onError meg:$meg")
                }
            })
        }
    }

    override fun initView() {
        setTop("城市选择")

        // The toolbar arrow uses the same level-by-level back logic as the hardware key.
        toolbar_left_image_back.click {
            setFinish()
        }
        recyList.layoutManager = LinearLayoutManager(this)
        recyList.adapter = mAdapter

        mAdapter.setOnLayoutListener(object : JuHeCityAdapter.OnLayoutListener {
            override fun onItemClick(pos: Int, view: View, item: String) {
                // type is advanced before the next lists are built, so the next tap is read as
                // belonging to the deeper level.
                when (type) {
                    0 -> {
                        type = 1

                        cityList.clear()
                        cityBean.clear()

                        // Matching is by display name, so if two entries share a province name
                        // their cities are merged and pid takes the id of the last match.
                        for (i in 0 until dateBean.result.size) {
                            if (dateBean.result[i].province == item) {
                                pid = dateBean.result[i].id
                                for (j in 0 until dateBean.result[i].city.size) {
                                    cityBean.add(dateBean.result[i].city[j])
                                    cityList.add(dateBean.result[i].city[j].city)
                                    cityList.distinct()
                                }
                            }
                        }
                        mAdapter.setList(cityList)
                    }
                    1 -> {
                        type = 2

                        districtList.clear()
                        districtBean.clear()
                        // Only cities of the chosen province are searched, because cityBean was
                        // rebuilt on the previous tap.
                        for (i in 0 until cityBean.size) {
                            if (cityBean[i].city == item) {
                                cid = cityBean[i].id
                                for (j in 0 until cityBean[i].district.size) {
                                    districtBean.add(cityBean[i].district[j])
                                    districtList.add(cityBean[i].district[j].district)
                                    districtList.distinct()
                                }
                            }
                        }
                        mAdapter.setList(districtList)
                    }
                    else -> {
                        // At the last level a matching name starts JuHePostaActivity with type
                        // false and the three ids, and finish() removes this screen so Back there
                        // does not return here.
                        for (i in 0 until districtBean.size) {
                            if (districtBean[i].district == item) {
                                did = districtBean[i].id
                                val intent = Intent(this@JuHePostaCityActivity, JuHePostaActivity::class.java)
                                intent.putExtra("type", false)
                                intent.putExtra("pid", pid)
                                intent.putExtra("cid", cid)
                                intent.putExtra("did", did)
                                startActivity(intent)
                                finish()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Undoes one drill-down step: level 2 shows cities again, level 1 shows provinces, and level 0
     * closes the screen. cityList and provinceList are not cleared when moving down, so they can
     * be shown again without a new request, and pid and cid keep their old values until the next
     * tap.
     */
    fun setFinish() {
        when (type) {
            2 -> {
                mAdapter.setList(cityList)
                type = 1
            }
            1 -> {
                mAdapter.setList(provinceList)
                type = 0
            }
            else -> {
                finish()
            }
        }
    }

    /**
     * Back goes through setFinish and skips super.onKeyDown, so it moves up a level instead of
     * leaving at once. Other keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                setFinish()
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun start() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_juhe_city
    }
}

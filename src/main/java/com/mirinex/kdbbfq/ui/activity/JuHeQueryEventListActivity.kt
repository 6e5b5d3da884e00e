/*
 * Lists the "on this day in history" events for today's date. initView builds the date as
 * month/day with no zero padding, sends the first request, attaches the RecyclerView to the
 * adapter, and lets pull-to-refresh rerun the same request. Each successful response replaces the
 * adapter's rows and ends the refresh and load-more states. Tapping a row opens
 * JuHeQueryEventActivity with that row's e_id. Requests go out only when a token is saved;
 * otherwise a pull just closes the refresh header.
 */
package com.mirinex.kdbbfq.ui.activity

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.api.JuHeApiConfig
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.bean.CurrencyBean
import com.mirinex.kdbbfq.bean.QueryEventListBean
import com.mirinex.kdbbfq.ui.adapter.JuHeQueryEventAdapter
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.util.Calendar

import org.json.JSONObject

class JuHeQueryEventListActivity : BaseModuleActivity() {

    private var mAdapter = JuHeQueryEventAdapter()
    private val list = LinkedHashSet<CurrencyBean.ResultBean.DataBean>()
    private val bankList = ArrayList<String>()
    private var type: String = ""
    private var bean: CurrencyBean.ResultBean.DataBean? = null
    private val strList = ArrayList<String>()
    private var date: String = ""
    override fun initView() {
        setTop("历史上的今天")
        val setCalendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so 120 adds one: on 5 March MONTH is 2, month becomes 3
        // and date is "3/5".
        val field = setCalendar.get(Calendar.MONTH)
        val day = setCalendar.get(Calendar.DAY_OF_MONTH)
        val month = field + 1
        date ="$month/$day"

        // date must be set before this call because initList sends it as the date parameter.
        initList()
        findViewById<RecyclerView>(R.id.recyList).apply {
            layoutManager = LinearLayoutManager(this@JuHeQueryEventListActivity)
            adapter = mAdapter
        }
        // A refresh reuses the date computed once in initView, so refreshing after midnight still
        // asks for the earlier day.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            initList()
        }
        // The row's e_id is passed as the "e_id" extra, which the detail screen reads with !!.
        mAdapter.setOnLayoutListener(object : JuHeQueryEventAdapter.OnLayoutListener {
            override fun onItemClick(pos: Int, view: View, item: QueryEventListBean.ResultBean) {
                startActivity(
                    Intent(
                        this@JuHeQueryEventListActivity,
                        JuHeQueryEventActivity::class.java
                    ).putExtra("e_id", item.e_id)
                )
            }


        })
    }

    override fun initData() {

    }
    private fun initList() {
        if (SaveUtil.getToken() != null) {
            showLoading()
            val params = HashMap<String, String>()
            params["key"] = "YOUR_JUHE_EVENT_KEY"
            params["date"] = date
            OkHttpUtils.getInstance()
                .getJson(JuHeApiConfig.getQueryEventList, params, object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        LoggerUtil.d("test", "getList+++++++++++++++ data:$data")
                        val bean = Gson().fromJson(data.toString(), QueryEventListBean::class.java)

                        list.clear()
                        hideLoading()
                        // The adapter is emptied and refilled with bean.result, then
                        // notifyDataSetChanged redraws every row, so each response replaces what
                        // was shown instead of adding to it.
                        mAdapter.clearList()
                        mAdapter.setList(bean.result)
                        mAdapter.notifyDataSetChanged()
                        // Both finishRefresh and finishLoadMore are called, so the indicator stops
                        // whichever gesture started the request; the ?. calls skip the step if the
                        // view is not found.
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()

                    }

                    // On error only the refresh state is finished and the current rows stay on
                    // screen.
                    override fun onError(meg: String?) {
                        hideLoading()
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        LoggerUtil.d("test", "getList++++++++++++++onError meg:$meg")
                    }
                })
        } else findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
    }
    private var page = 1

    override fun start() {

    }


    override fun layoutId() = R.layout.activity_juhe_query_eventl


}

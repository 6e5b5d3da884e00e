/*
 * Loads jokes through OkHttpUtils.getJson and shows them in one of two adapters, chosen by the
 * type extra that initData reads once. initView wires the list and the refresh layout, and start
 * triggers the first load. Pull-to-refresh resets page to 1 and load-more increments it, and both
 * then call initList again. Each reply is parsed with Gson into JokeBean or JokeListBean, and both
 * the success and the error path end by stopping the refresh and load-more indicators.
 */
package com.mirinex.kdbbfq.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.api.JuHeApiConfig
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.bean.JokeBean
import com.mirinex.kdbbfq.bean.JokeListBean
import com.mirinex.kdbbfq.ui.adapter.JuHeJokeAdapter
import com.mirinex.kdbbfq.ui.adapter.JuHeJokeListAdapter
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.json.JSONObject

/**
 * type=false pages through the joke list; type=true shows random jokes, each load-more adding
 * another batch.
 */
class JuHeJokeActivity : BaseModuleActivity() {

    /**
     * Both adapters live as long as the activity, but only the one matching type is attached to
     * the list, so the other never receives rows.
     */
    private val jokeAdapter = JuHeJokeAdapter()
    private val jokeListAdapter = JuHeJokeListAdapter()
    /**
     * Read in initData. The title, the attached adapter, the request URL and the bean type all
     * branch on it, so it must be set before initView and initList use it.
     */
    private var type = false
    /**
     * A page number starting at 1. Only list mode sends it, but both modes use it to choose
     * between replacing and appending rows.
     */
    private var page = 1

    override fun layoutId(): Int = R.layout.activity_juhe_joke

    override fun initData() {
        type = intent.getBooleanExtra("type", false)
    }

    override fun initView() {
        setTop(if (type) "随机笑话" else "笑话大全")
        findViewById<RecyclerView>(R.id.recyList).apply {
            layoutManager = LinearLayoutManager(this@JuHeJokeActivity)
            adapter = if (type) jokeAdapter else jokeListAdapter
        }
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Refresh returns to page 1, so the next reply replaces every row instead of appending.
        refreshLayout.setOnRefreshListener {
            page = 1
            initList()
        }
        // Load-more advances the page before the request. In list mode a page of 1 becomes 2 and
        // asks for the second pageSize-sized slice; random mode uses it only to append the new
        // batch.
        refreshLayout.setOnLoadMoreListener {
            page++
            initList()
        }
    }

    override fun start() {
        initList()
    }

    /**
     * Sends one request for the current mode and page. Without a token no request is made, and
     * only the indicators are stopped so the layout does not keep spinning.
     */
    private fun initList() {
        if (SaveUtil.token != null) {
            showLoading()
            // The key is always sent. page and pagesize are added only in list mode, because the
            // random endpoint is called without paging.
            val map = HashMap<String, String>()
            map["key"] = "YOUR_JUHE_JOKE_KEY"
            if (!type) {
                map["page"] = page.toString()
                map["pagesize"] = pageSize.toString()
            }
            // The URL and the parsed bean type both follow type, so getJoke pairs with JokeBean
            // and getJokeList with JokeListBean; the two choices must stay paired.
            OkHttpUtils.getInstance().getJson(if (type) JuHeApiConfig.getJoke else JuHeApiConfig.getJokeList, map,
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        LoggerUtil.d("test", "getList+++++++++++++++ data:$data")
                        hideLoading()
                        // Page 1 replaces the rows, later pages are appended.
                        if (type) {
                            // A reply without result is skipped, leaving the shown rows as they
                            // were.
                            val bean = Gson().fromJson(data.toString(), JokeBean::class.java)
                            if (bean.result != null) {
                                if (page == 1) jokeAdapter.setList(bean.result) else jokeAdapter.addData(bean.result)
                            }
                        } else {
                            // Both result and its data list are checked, since either level can be
                            // missing from the reply.
                            val bean = Gson().fromJson(data.toString(), JokeListBean::class.java)
                            if (bean.result?.data != null) {
                                if (page == 1) jokeListAdapter.setList(bean.result.data) else jokeListAdapter.addData(bean.result.data)
                            }
                        }
                        // Runs on every success, even when no rows were added, so whichever of
                        // refresh or load-more started ends here.
                        finishLoading()
                    }

                    // On failure the dialog is hidden and the indicators are stopped, while rows
                    // already shown are kept.
                    override fun onError(meg: String?) {
                        hideLoading()
                        finishLoading()
                        LoggerUtil.d("test", "getList++++++++++++++onError meg:$meg")
                    }
                })
        } else finishLoading()
    }

    /**
     * Stops both the refresh and the load-more indicator whichever one started, since either
     * action leads here. The ?. call does nothing when findViewById returns null.
     */
    private fun finishLoading() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run { finishRefresh(); finishLoadMore() }
    }
}

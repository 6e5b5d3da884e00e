/*
 * Requests postcodes for the province, city and district ids passed in as extras and shows them in
 * JuHePostaAdapter. start makes the first request, pull-to-refresh sets page back to 1, and
 * load-more raises it; each of these calls initList again. Replies are parsed with Gson into
 * PostaBean, and both the success and the error path stop the refresh indicators.
 */
package com.mirinex.kdbbfq.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.api.JuHeApiConfig
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.bean.PostaBean
import com.mirinex.kdbbfq.ui.adapter.JuHePostaAdapter
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.json.JSONObject

/**
 * Postcodes of the district picked in JuHePostaCityActivity (extras pid, cid, did), page by page.
 */
class JuHePostaActivity : BaseModuleActivity() {

    private val mAdapter = JuHePostaAdapter()
    /**
     * Each id becomes an empty string when its extra is missing, and is sent as it stands in every
     * request.
     */
    private var pid = ""
    private var cid = ""
    private var did = ""
    /**
     * A page number starting at 1. It sets the page parameter and decides whether a reply replaces
     * the rows or extends them.
     */
    private var page = 1

    override fun layoutId(): Int = R.layout.activity_juhe_posta

    override fun initData() {
        pid = intent.getStringExtra("pid") ?: ""
        cid = intent.getStringExtra("cid") ?: ""
        did = intent.getStringExtra("did") ?: ""
    }

    override fun initView() {
        setTop("邮编查询")
        findViewById<RecyclerView>(R.id.recyList).apply {
            layoutManager = LinearLayoutManager(this@JuHePostaActivity)
            adapter = mAdapter
        }
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Going back to page 1 makes the next reply replace the whole list.
        refreshLayout.setOnRefreshListener {
            page = 1
            initList()
        }
        // Advances before the request, so from page 3 the call asks for page 4 and its rows are
        // appended below the current ones.
        refreshLayout.setOnLoadMoreListener {
            page++
            initList()
        }
    }

    override fun start() {
        initList()
    }

    /**
     * Builds the query and fires one request. Without a token it only ends the indicators.
     */
    private fun initList() {
        if (SaveUtil.token != null) {
            showLoading()
            // Every request carries the key, the three region ids, and the paging pair page and
            // pagesize.
            val map = HashMap<String, String>()
            map["key"] = "YOUR_JUHE_POSTA_KEY"
            map["pid"] = pid
            map["cid"] = cid
            map["did"] = did
            map["page"] = page.toString()
            map["pagesize"] = pageSize.toString()
            OkHttpUtils.getInstance().getJson(JuHeApiConfig.getPosta, map,
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        LoggerUtil.d("test", "getList+++++++++++++++ data:$data")
                        hideLoading()
                        // A reply with no result or no list adds nothing and leaves the current
                        // rows in place.
                        val bean = Gson().fromJson(data.toString(), PostaBean::class.java)
                        // Page 1 replaces the rows, later pages are appended.
                        if (bean.result?.list != null) {
                            if (page == 1) mAdapter.setList(bean.result.list) else mAdapter.addData(bean.result.list)
                        }
                        // Runs even when nothing was added, so the indicators stop after every
                        // successful reply.
                        finishLoading()
                    }

                    // On failure the shown rows are kept, and only the dialog and the indicators
                    // are cleared.
                    override fun onError(meg: String?) {
                        hideLoading()
                        finishLoading()
                        LoggerUtil.d("test", "getList++++++++++++++onError meg:$meg")
                    }
                })
        } else finishLoading()
    }

    /**
     * Ends both refresh and load-more, whichever one started, and does nothing when the layout is
     * not found.
     */
    private fun finishLoading() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run { finishRefresh(); finishLoadMore() }
    }
}

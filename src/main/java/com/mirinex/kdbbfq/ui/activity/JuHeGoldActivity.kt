/*
 * Shows rows of gold market data from a remote JSON endpoint in a pull-to-refresh list titled as
 * Shanghai Gold Exchange data. The view hook sets up the RecyclerView, the adapter and the refresh
 * listener. Both the data hook and every pull run initList. initList sends the request, turns up
 * to sixteen numbered entries of the reply's first result into DataBean rows, and passes them to
 * JuHeGoldAdapter. The shared `list` set is cleared on each successful reply, so a refresh
 * replaces the rows instead of adding to them.
 */
package com.mirinex.kdbbfq.ui.activity

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.api.JuHeApiConfig
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.bean.GoldBran
import com.mirinex.kdbbfq.ui.adapter.JuHeGoldAdapter
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.activity_juhe_gold.*
import org.json.JSONObject

class JuHeGoldActivity: BaseModuleActivity() {

    private var mAdapter = JuHeGoldAdapter()
    /**
     * A LinkedHashSet keeps rows in the order they are added (entry 1 before entry 2, and so on).
     * Rows that are equal under DataBean's equals appear only once.
     */
    private val list: LinkedHashSet<GoldBran.ResultBean.DataBean> = LinkedHashSet()
    private val bankList: ArrayList<String> = ArrayList()
    /**
     * Set only inside the success callback, and overwritten by each non-null entry. After a reply
     * it holds the last non-null entry. Reading it before the first successful reply throws,
     * because it is lateinit.
     */
    private lateinit var bean: GoldBran.ResultBean.DataBean
    private var bank = 0
    private var page = 1
    private var type = true

    override fun layoutId(): Int = R.layout.activity_juhe_gold

    /**
     * Starts the first load. Later loads come only from the pull-to-refresh listener set in
     * initView.
     */
    override fun initData() {
        initList()
    }

    override fun start() {

    }

    /**
     * Wires the list UI. The refresh listener calls the same loader as initData, so a pull and the
     * first open follow the same path.
     */
    override fun initView() {
        setTop("上海黄金交易所数据")
        recyList.layoutManager = LinearLayoutManager(this)
        recyList.adapter = mAdapter
        refreshLayout.setOnRefreshListener { initList() }
    }

    /**
     * Runs one fetch-and-display cycle. Every path ends by stopping the refresh spinner: success,
     * error, and the branch with no token. Without that, a pull would spin forever.
     */
    private fun initList() {
        // With no token, no request is sent and no loading indicator is shown. Only the spinner is
        // stopped, through the else branch at the bottom.
        if (SaveUtil.token != null) {
            showLoading()
            val dataMap: MutableMap<String, String> = java.util.HashMap()
            // The map is passed to getJson along with the endpoint. Its only entry is the "key"
            // parameter.
            dataMap["key"] = "YOUR_JUHE_API_KEY"
            // The reply arrives through the callback. onSuccess gets the parsed JSONObject, and
            // onError gets a message string.
            OkHttpUtils.getInstance().getJson(JuHeApiConfig.getGold, dataMap,
                object : OkHttpUtils.HttpCallBack {
                    // Parses the whole reply with Gson into GoldBran, then reads only result[0].
                    // Any further result elements are ignored.
                    override fun onSuccess(data: JSONObject) {
                        // Logs the full reply body under the "test" tag.
                        LoggerUtil.d("test", "getList+++++++++++++++ data:$data")
                        //data为返回的json对象
                        val bean = Gson().fromJson(
                            data.toString(), GoldBran
                                ::class.java
                        )
                        // An error reply has no result and ends like a failed request.
                        if (bean.result.isNullOrEmpty()) return onError(bean.reason)
                        // Clearing happens only after a reply with a non-empty result. A failed
                        // request or an error reply leaves the previous rows in place.
                        list.clear()
                        // Each of the sixteen blocks below follows one pattern. If the numbered
                        // entry `_$N` is non-null, it is written back to JSON with Gson and read
                        // again as a DataBean, whatever type it has in result[0]. It is then
                        // stored in the `bean` field and added to the set. Example: if only `_$1`
                        // and `_$3` are non-null, the set ends up with two rows, entry 1 and then
                        // entry 3.
                        if (bean.result[0].`_$1` != null) {
                            // `this@JuHeGoldActivity` points at the class field. Without it, the
                            // local `bean` (the parsed GoldBran) would shadow the field.
                            this@JuHeGoldActivity.bean = Gson().fromJson(
                                Gson().toJson(bean.result[0].`_$1`).toString(),
                                GoldBran.ResultBean.DataBean::class.java
                            )
                            list.add(this@JuHeGoldActivity.bean)
                        }
                        if (bean.result[0].`_$2` != null) {
                            this@JuHeGoldActivity.bean = Gson().fromJson(
                                Gson().toJson(bean.result[0].`_$2`).toString(),
                                GoldBran.ResultBean.DataBean::class.java
                            )
                            list.add(this@JuHeGoldActivity.bean)
                        }
                        if (bean.result[0].`_$3` != null) {
                            this@JuHeGoldActivity.bean = Gson().fromJson(
                                Gson().toJson(bean.result[0].`_$3`).toString(),
                                GoldBran.ResultBean.DataBean::class.java
                            )
                            list.add(this@JuHeGoldActivity.bean)
                        }
                        if (bean.result[0].`_$4` != null) {
                            this@JuHeGoldActivity.bean = Gson().fromJson(
                                Gson().toJson(bean.result[0].`_$4`).toString(),
                                GoldBran.ResultBean.DataBean::class.java
                            )
                            list.add(this@JuHeGoldActivity.bean)
                        }
                        if (bean.result[0].`_$5` != null) {
                            this@JuHeGoldActivity.bean = Gson().fromJson(
                                Gson().toJson(bean.result[0].`_$5`).toString(),
                                GoldBran.ResultBean.DataBean::class.java
                            )
                            list.add(this@JuHeGoldActivity.bean)
                        }
                        if (bean.result[0].`_$6` != null) {
                            this@JuHeGoldActivity.bean = Gson().fromJson(
                                Gson().toJson(bean.result[0].`_$6`).toString(),
                                GoldBran.ResultBean.DataBean::class.java
                            )
                            list.add(this@JuHeGoldActivity.bean)
                        }
                        if (bean.result[0].`_$7` != null) {
                            this@JuHeGoldActivity.bean = Gson().fromJson(
                                Gson().toJson(bean.result[0].`_$7`).toString(),
                                GoldBran.ResultBean.DataBean::class.java
                            )
                            list.add(this@JuHeGoldActivity.bean)
                        }
                        if (bean.result[0].`_$8` != null) {
                            this@JuHeGoldActivity.bean = Gson().fromJson(
                                Gson().toJson(bean.result[0].`_$8`).toString(),
                                GoldBran.ResultBean.DataBean::class.java
                            )
                            list.add(this@JuHeGoldActivity.bean)
                        }
                        if (bean.result[0].`_$9` != null) {
                            this@JuHeGoldActivity.bean = Gson().fromJson(
                                Gson().toJson(bean.result[0].`_$9`).toString(),
                                GoldBran.ResultBean.DataBean::class.java
                            )
                            list.add(this@JuHeGoldActivity.bean)
                        }
                        if (bean.result[0].`_$10`!=null) {
                            this@JuHeGoldActivity.bean = Gson().fromJson(
                                Gson().toJson(bean.result[0].`_$10`).toString(),
                                GoldBran.ResultBean.DataBean::class.java
                            )
                            list.add(this@JuHeGoldActivity.bean)
                        }
                        if (bean.result[0].`_$11`!=null) {
                            this@JuHeGoldActivity.bean = Gson().fromJson(
                                Gson().toJson(bean.result[0].`_$11`).toString(),
                                GoldBran.ResultBean.DataBean::class.java
                            )
                            list.add(this@JuHeGoldActivity.bean)
                        }
                        if (bean.result[0].`_$12`!=null) {
                            this@JuHeGoldActivity.bean = Gson().fromJson(
                                Gson().toJson(bean.result[0].`_$12`).toString(),
                                GoldBran.ResultBean.DataBean::class.java
                            )
                            list.add(this@JuHeGoldActivity.bean)
                        }
                        if (bean.result[0].`_$13`!=null) {
                            this@JuHeGoldActivity.bean = Gson().fromJson(
                                Gson().toJson(bean.result[0].`_$13`).toString(),
                                GoldBran.ResultBean.DataBean::class.java
                            )
                            list.add(this@JuHeGoldActivity.bean)
                        }
                        if (bean.result[0].`_$14`!=null) {
                            this@JuHeGoldActivity.bean = Gson().fromJson(
                                Gson().toJson(bean.result[0].`_$14`).toString(),
                                GoldBran.ResultBean.DataBean::class.java
                            )
                            list.add(this@JuHeGoldActivity.bean)
                        }
                        // Null entries are skipped, so the row count equals the number of non-null
                        // entries, from 0 to 16. It can be lower if some entries are equal.
                        if (bean.result[0].`_$15` != null) {
                            this@JuHeGoldActivity.bean = Gson().fromJson(
                                Gson().toJson(bean.result[0].`_$15`).toString(),
                                GoldBran.ResultBean.DataBean::class.java
                            )
                            list.add(this@JuHeGoldActivity.bean)
                        }
                        if (bean.result[0].`_$16` != null) {
                            this@JuHeGoldActivity.bean = Gson().fromJson(
                                Gson().toJson(bean.result[0].`_$16`).toString(),
                                GoldBran.ResultBean.DataBean::class.java
                            )
                            list.add(this@JuHeGoldActivity.bean)
                        }
                        // The loading indicator shown before the request is hidden here on
                        // success, and in onError on failure.
                        hideLoading()
                        // The adapter is emptied before it receives the new set. The notify call
                        // after it then redraws the whole list, not only changed rows.
                        mAdapter.clearList()
                        mAdapter.setList(list)
                        mAdapter.notifyDataSetChanged()
                        // findViewById with a safe call skips finishing if no view with this id is
                        // found.
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        // Stops load-more as well as refresh on success. The error path stops
                        // refresh only.
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    }

                    // Called for failed requests, and directly from onSuccess when the reply has
                    // no result. In that case the reply's reason field is passed as the message.
                    override fun onError(meg: String?) {
                        hideLoading()
                        // Stops the pull spinner even though no rows changed, so the user can pull
                        // again to retry.
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        LoggerUtil.d("test", "getList++++++++++++++onError meg:$meg")
                    }
                })
        } else findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
    }
}

/*
 * Shows the rates a chosen bank quotes for 100 units of each foreign currency in yuan, fetched
 * from a currency web service and listed in a pull-to-refresh RecyclerView. initView sets up the
 * list, the refresh listener and a one-level bank picker. Both the picker and a pull-to-refresh
 * call initList. initList sends the selected bank index, gathers the currency entries from the
 * reply into the shared `list` set, and hands that set to the adapter. `bank` is the only state
 * passed from the picker to the request; it starts at 0, so a refresh before any pick asks for the
 * first bank in bankList.
 */
package com.mirinex.kdbbfq.ui.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.api.JuHeApiConfig
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.bean.CurrencyBean
import com.mirinex.kdbbfq.ui.adapter.JuHeCurrencyAdapter
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.mirinex.kdbbfq.utils.click
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_juhe_currecy.*

import org.json.JSONObject

class JuHeCurrencyActivity : BaseModuleActivity() {
    /**
     * Holds the rows. initList refills it on each successful reply by clearing it and passing it
     * the new set.
     */
    private var mAdapter = JuHeCurrencyAdapter()
    /**
     * A LinkedHashSet keeps the reply's data1-to-data22 order and drops entries that DataBean's
     * equals treats as duplicates. It is cleared on each successful reply, so a reply replaces the
     * old rows and is never appended to them.
     */
    private val list: LinkedHashSet<CurrencyBean.ResultBean.DataBean> = LinkedHashSet()
    private val bankList = ArrayList<String>()
    /**
     * Index of the chosen entry in bankList (0 to 5). It is sent as the `bank` request parameter.
     */
    private var bank = 0
    private var page = 1  //第几页 开始为1
    private var type = true

    /**
     * Left empty. Nothing is fetched until the user pulls to refresh or picks a bank.
     */
    override fun start() {

    }


    /**
     * Scratch holder for each converted entry. It is overwritten for every non-null dataN, so
     * after a reply it holds only the last one added.
     */
    private lateinit var bean: CurrencyBean.ResultBean.DataBean
    /**
     * Fetches rates for the current `bank` and shows them. It does nothing but stop the refresh
     * animation when SaveUtil.token is null.
     */
    private fun initList() {
        if (SaveUtil.token != null) {
            showLoading()
            val hash = HashMap<String, String>()
            hash["key"] = "YOUR_JUHE_API_KEY"
            // For example, picking the third bank sets bank to 2, so the request carries bank="2".
            hash["bank"] = bank.toString()

            // Results arrive through the HttpCallBack, and the UI is updated from onSuccess or
            // onError.
            OkHttpUtils.getInstance().getJson(JuHeApiConfig.getCurrency, hash,
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        LoggerUtil.d("test", "getList+++++++++++++++ data:$data")
                        // The JSONObject is turned back into text so that Gson can map the whole
                        // reply onto CurrencyBean.
                        val bean: CurrencyBean = Gson().fromJson(data.toString(), CurrencyBean::class.java)
                        // An error reply has no result and ends like a failed request.
                        if (bean.result.isNullOrEmpty()) return onError(bean.reason)
                        // The reset happens only after the empty-result check. A reply with no
                        // result therefore leaves the previous rows in place.
                        list.clear()
                        //接口把各币种分别放在 data1~data22 中
                        if (bean.result[0].data1 != null) {
                            // Each dataN is serialized again with Gson and parsed as a DataBean,
                            // so whatever shape the field was read into becomes a DataBean. Only
                            // non-null slots are added. If only data1 and data3 are present, the
                            // list gets two rows, in that order.
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data1).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data2 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data2).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data3 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data3).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data4 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data4).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data5 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data5).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data6 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data6).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data7 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data7).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data8 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data8).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data9 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data9).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data10 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data10).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data11 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data11).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data12 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data12).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data13 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data13).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data14 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data14).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data15 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data15).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data16 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data16).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data17 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data17).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data18 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data18).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data19 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data19).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data20 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data20).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data21 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data21).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }
                        if (bean.result[0].data22 != null) {
                            this@JuHeCurrencyActivity.bean = Gson().fromJson(Gson().toJson(bean.result[0].data22).toString(), CurrencyBean.ResultBean.DataBean::class.java)
                            list.add(this@JuHeCurrencyActivity.bean)
                        }

                        // Runs only after all 22 slots have been checked. The loading indicator
                        // stays up while the entries are converted.
                        hideLoading()
                        // The adapter is cleared before the set is handed over, then
                        // notifyDataSetChanged redraws every row.
                        mAdapter.clearList()
                        mAdapter.setList(list)
                        mAdapter.notifyDataSetChanged()
                        // Both the refresh and load-more states are ended, because this one
                        // request serves either gesture. The safe calls skip the step if the view
                        // reference is null.
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                    }

                    // This is also reached from the empty-result check in onSuccess, with the
                    // reply's `reason` as the message. It only logs, so the user sees the old list
                    // with no error shown.
                    override fun onError(meg: String?) {
                        hideLoading()
                        refreshLayout?.finishRefresh()
                        LoggerUtil.d("test", "getList++++++++++++++onError meg:$meg")
                    }

                })
        } else refreshLayout?.finishRefresh()

    }

    /**
     * Supplies the layout whose views the synthetic imports (recyList, refreshLayout, tvBank,
     * lvCurrency) refer to.
     */
    override fun layoutId(): Int {
        return R.layout.activity_juhe_currecy
    }




    override fun initData() {

    }

    /**
     * Sets up the bank names, the list and the picker. No request is made here.
     */
    override fun initView() {
        setTop("100外币兑人民币")
        // The order of these names fixes the index sent as `bank`: position 0 is the first name
        // added, up to position 5 for the last.
        bankList.add("工商银行")
        bankList.add("招商银行")
        bankList.add("建设银行")
        bankList.add("中国银行")
        bankList.add("交通银行")
        bankList.add("农业银行")

                recyList.layoutManager = LinearLayoutManager(this)
                recyList.adapter = mAdapter
                // A pull-to-refresh re-requests with the bank already stored in `bank`.
                refreshLayout.setOnRefreshListener {
                        initList()
                }

        // Each tap builds a new picker from bankList and shows it.
        tvBank.click {
            //条件选择器
            val pvOptions = OptionsPickerBuilder(this@JuHeCurrencyActivity, OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                lvCurrency.visibility = View.VISIBLE
                // options1 is the position in bankList, so the label and `bank` always name the
                // same entry.
                tvBank.setText(bankList[options1])
                bank = options1
                // The list is reloaded at once for the new bank. The data is loaded here or on
                // refresh, and nowhere else.
                initList()
            }).build<String>()
            // Only the first level is filled, so option2 and options3 in the listener carry no
            // meaning and are ignored.
            pvOptions.setPicker(bankList, null, null)

            pvOptions.show()
        }
    }

}

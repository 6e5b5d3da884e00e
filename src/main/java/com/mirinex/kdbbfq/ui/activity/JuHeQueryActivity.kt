/*
 * Looks up a character typed by the user through a JuHe query endpoint and fills labelled
 * TextViews with the result. The confirm button checks the input, stores the trimmed text in text,
 * and calls initList. initList sends the key and word, parses a QueryBean, and reveals layoutView
 * on success.
 */
package com.mirinex.kdbbfq.ui.activity

import android.annotation.SuppressLint
import android.view.View
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.api.JuHeApiConfig
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.bean.CurrencyBean
import com.mirinex.kdbbfq.bean.QueryBean
import com.mirinex.kdbbfq.ui.adapter.JuHeCurrencyAdapter
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.mirinex.kdbbfq.utils.click
import com.mirinex.kdbbfq.utils.toast
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_juhe_query.*
import org.json.JSONObject
import java.util.HashMap
import java.util.LinkedHashSet

class JuHeQueryActivity : BaseModuleActivity() {
    private var mAdapter = JuHeCurrencyAdapter()

    private val list = LinkedHashSet<CurrencyBean.ResultBean.DataBean>()
    private val bankList = arrayListOf<String>()

    private var bank = 0
    private lateinit var bean: CurrencyBean.ResultBean.DataBean

    //查询类型
    private var type = -1

    private var text = ""

    override fun initData() {

    }

    /**
     * When SaveUtil.token is null, nothing happens: no loading indicator and no request.
     */
    private fun initList() {
        if (SaveUtil.token != null) {
            showLoading()
            val map = HashMap<String, String>()
            map["key"] = "YOUR_JUHE_QUERY_KEY"
            map["word"] = text
            OkHttpUtils.getInstance().getJson(JuHeApiConfig.getQuery, map, object : OkHttpUtils.HttpCallBack {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "getList+++++++++++++++ data:$data")
                    val bean = Gson().fromJson(data.toString(), QueryBean::class.java)
                    hideLoading()
                    // Success is judged by an exact match on the reason text. Any other reason is
                    // shown as a toast, and results from an earlier query stay on screen.
                    if (bean.reason == "返回成功") {
                        layoutView.visibility = View.VISIBLE
                        zi.text = "查询的汉字: ${bean.result.zi}"
                        py.text = "拼音: ${bean.result.py}"
                        pinyin.text = "读音: ${bean.result.pinyin}"
                        wubi.text = "五笔: ${bean.result.wubi}"
                        bushou.text = "部首: ${bean.result.bushou}"
                        bihua.text = "笔画数: ${bean.result.bihua}"
                        // Each entry gets a leading newline, so ["a","b"] becomes "\na\nb" and
                        // every entry appears on its own line under its label.
                        var jijie = ""
                        var xiangjie = ""
                        for (i in 0 until bean.result.jijie.size) {
                            jijie += "\n${bean.result.jijie[i]}"
                        }
                        for (i in 0 until bean.result.xiangjie.size) {
                            xiangjie += "\n${bean.result.xiangjie[i]}"
                        }
                        // The this@ qualifier is needed because the local strings jijie and
                        // xiangjie hide the view properties with the same names.
                        this@JuHeQueryActivity.jijie.text = "简解:$jijie"
                        this@JuHeQueryActivity.xiangjie.text = "详解:$xiangjie"
                        hideLoading()
                    } else {
                        toast(bean.reason)
                    }
                }

                // Hiding the loading indicator here keeps a failed request from leaving it on
                // screen, and the message is only logged.
                override fun onError(meg: String?) {
                    hideLoading()
                    LoggerUtil.d("test", "getList++++++++++++++onError meg:$meg")
                }
            })
        }
    }

    override fun initView() {
        setTop("文字查询")

        tvConfirm.click {
            // Empty or whitespace-only input gets a prompt toast instead of a request, and valid
            // input is trimmed before it is sent.
            if (!editText.editableText.isNullOrBlank()) {
                text = editText.editableText.toString().trim()
                initList()
            } else {
                toast("请输入要查询的文字")
            }

        }

    }

    override fun layoutId(): Int {
        return R.layout.activity_juhe_query
    }

    override fun start() {

    }

}

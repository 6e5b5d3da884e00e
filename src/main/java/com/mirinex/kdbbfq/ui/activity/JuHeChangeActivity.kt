/*
 * Converts text the user types into one of three scripts through a remote service and shows the
 * result. initView fills a three-entry picker whose chosen index becomes `type`. The confirm
 * button checks that both text and a type are present, stores the trimmed text and calls initList.
 * initList sends key, type and text and writes the response's outstr into tvContent. The copy icon
 * puts whatever tvContent shows on the clipboard. initList reads `type` and `text`, so both must
 * be set before it runs.
 */
package com.mirinex.kdbbfq.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.api.JuHeApiConfig
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.bean.ChangeBean
import com.mirinex.kdbbfq.bean.CurrencyBean
import com.mirinex.kdbbfq.ui.adapter.JuHeCurrencyAdapter
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.mirinex.kdbbfq.utils.click
import com.mirinex.kdbbfq.utils.toast
import com.mirinex.kdbbfq.utils.trace
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_juhe_change.*
import org.json.JSONObject

class JuHeChangeActivity : BaseModuleActivity() {

    private var bank: Int = 0
    private var bean: CurrencyBean.ResultBean.DataBean? = null
    private var mAdapter: JuHeCurrencyAdapter = JuHeCurrencyAdapter()
    private val list: MutableSet<CurrencyBean.ResultBean.DataBean> = mutableSetOf()
    override fun start() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_juhe_change
    }

    override fun initData() {
    }

    private fun initList() {
        // With no token nothing is sent, no loading indicator appears and the user gets no
        // message.
        if (SaveUtil.getToken() != null) {
            // hideLoading is called in both callbacks, so the indicator ends on success and on
            // error alike.
            showLoading()
            val params: MutableMap<String, String> = HashMap()
            params["key"] = "YOUR_CHANGE_API_KEY"
            // The picker index is sent as a string, for example "2" for the third entry; the
            // confirm check keeps -1 from ever being sent.
            params["type"] = type.toString()
            params["text"] = text

            OkHttpUtils.getInstance().getJson(JuHeApiConfig.getChange, params,
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        LoggerUtil.d("test", "getList+++++++++++++++ data:$data")
                        // The whole response JSON is mapped onto ChangeBean, but only its outstr
                        // field is used.
                        val changeBean = Gson().fromJson(data.toString(), ChangeBean::class.java)
                        hideLoading()
                        // The result block is revealed on the first success and stays visible for
                        // later conversions.
                        findViewById<LinearLayout>(R.id.lvContent).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvContent).text = changeBean.outstr
                    }

                    override fun onError(meg: String?) {
                        hideLoading()
                        LoggerUtil.d("test", "getList++++++++++++++onError meg:$meg")
                    }
                })
        }
    }


    /**
     * -1 means no script has been chosen yet, and confirm refuses to send while it holds.
     */
    private var type = -1
    private val bankList = arrayListOf<String>()
    private var text = ""
    override fun initView() {
        setTop("简/繁/火星字体转换")
        bankList.add("简体")
        bankList.add("繁体")
        bankList.add("火星文")
        lvBank.click {
            // A new picker is built on every tap, with the three labels as its only column.
            val bankPickerView = this@JuHeChangeActivity.let { it ->
                OptionsPickerBuilder(it) { option1, option2, option3, _ ->
                    "initView: +++++++++++++$option1".trace()
                    tvBank.text = bankList[option1]
                    // option1 is the index into bankList, so the shown label and the type that
                    // gets sent always match.
                    type = option1
                }.run {
                    build<Any>().apply {
                        setPicker(bankList, null, null)
                    }
                }
            }
            bankPickerView.show()
        }

        tvConfirm.click {
            // isNullOrBlank also rejects input made only of spaces or line breaks.
            if (editText.editableText.isNullOrBlank()) {
                toast(this, "请输入要转换的文字")
                return@click
            }
            if (type == -1) {
                toast(this, "请输入要转换类型")
                return@click
            }
            val s = editText.editableText.toString()
            // Surrounding whitespace is dropped, so "  abc " is sent as "abc".
            text = s.trim()
            initList()
        }
        ivCopy1.click {
            // Copies the current tvContent text, which may still be empty if no conversion has
            // succeeded.
            val content = findViewById<TextView>(R.id.tvContent).text.toString()
            val clip: ClipboardManager =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clip.setPrimaryClip(ClipData.newPlainText("Label", content))
            toast(this, "复制成功")
        }
    }


}

/*
 * Shows a contact-support screen that fetches support details from the server and displays the
 * first entry's email, with a copy icon that puts that text on the clipboard. initView wires the
 * back button, the toolbar title and the copy action. start sends the request through
 * OkHttpUtils.getJson and fills tvContent1 on success. The copy action reads whatever tvContent1
 * shows at tap time, so before a response arrives it copies the layout's own text, if there is
 * any. initData is empty.
 */
package com.mirinex.kdbbfq.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.api.ApiConfig
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.bean.ServiceBean
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.click
import com.mirinex.kdbbfq.utils.toast
import com.google.gson.Gson
import org.json.JSONObject

class ServiceActivity : BaseModuleActivity() {
    override fun layoutId(): Int= R.layout.activity_service

    override fun initView() {

        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            finish()
        }
        findViewById<ImageButton>(R.id.toolbar_left_image_back).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back))
        findViewById<TextView>(R.id.toolbar_title).text = "联系客服"
        findViewById<TextView>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(this, R.color.white))

        findViewById<ImageView>(R.id.ivCopy1).click {
            val content = findViewById<TextView>(R.id.tvContent1).text.toString()
            // Empty text copies nothing and shows no toast.
            if (content.isNotEmpty()){
                //获取剪贴板管理器：
                val cm: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // 创建普通字符型ClipData
                val mClipData = ClipData.newPlainText("Label", content)
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData)
                this@ServiceActivity.toast( "复制成功")
            }
        }
    }
    override fun start() {

        // No query parameters are sent; the map stays empty.
        val hashMap = hashMapOf<String, String>()
        OkHttpUtils.getInstance().getJson(ApiConfig.getService, hashMap,object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    // The JSONObject is turned back into a string and parsed by Gson into
                    // ServiceBean; this local name shadows the callback parameter.
                    val data = Gson().fromJson(data.toString(), ServiceBean::class.java)
                    // A null or empty list leaves the text view unchanged, and only entry 0 is
                    // used, so any further entries are ignored.
                    if (!data.data.isNullOrEmpty()){
                        findViewById<TextView>(R.id.tvContent1).text = data.data[0].email
                    }
                }
                // Failures are only logged: the message argument is not used, the user gets no
                // feedback, and tvContent1 keeps its previous text.
                override fun onError(meg: String?) {
                    LoggerUtil.d(TAG, "onSuccess: ++++++++++++++0")
                }
            })
    }

    override fun initData() {

    }
}

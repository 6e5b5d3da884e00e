/*
 * Handles the list of payment types. It finds the entry whose code equals the requested channel,
 * then calls payItem with type 0 for "sand" or getOrder with type 2 for "alipay". The id given at
 * construction is passed through.
 */
package com.mirinex.kdbbfq.ui.activity

import com.mirinex.kdbbfq.bean.PayType
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.toast
import com.google.gson.Gson
import org.json.JSONObject

class GetOrderListCallback(_channel: String,_activity: MemberActivity, _id: Int): OkHttpUtils.HttpCallBack {
    val channel = _channel
    val activity = _activity
    val id = _id
    override fun onSuccess(data: JSONObject) {
        LoggerUtil.d("test","获取支付信息+++++ data:$data")
        val bean = Gson().fromJson(data.toString(), PayType::class.java)
        // Items are scanned in order, and the first match dispatches while return@let ends the
        // scan. Each non-matching item before it calls hideLoading, and a matching code other than
        // sand or alipay dispatches nothing.
        bean.data?.takeIf { it.isNotEmpty() }?.let { it ->
            it.forEach { item ->
                if (item.code == channel){
                    when(channel){
                        "sand" -> {
                            activity.payItem(id,item.code,0)
                        }
                        "alipay"-> {
                            activity.getOrder(id,item.code,2)
                        }
                    }
                    return@let
                }
                activity.hideLoading()
            }
        } ?: run {
            // A null or empty data list is shown as recharge being paused.
            activity.toast("暂停会员充值业务！")
            activity.hideLoading()
        }

    }

    override fun onError(meg: String?) {
        LoggerUtil.d("test","获取支付信息 meg:$meg")
        activity.hideLoading()
    }
}

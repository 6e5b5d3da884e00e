/*
 * Receives the order response and hands it to a payment path on MemberActivity: type 1 parses a
 * WeChatBean for wxPay, any other type parses an OrderResponse whose data goes to executePay.
 * Loading is hidden after either path and on error.
 */
package com.mirinex.kdbbfq.ui.activity

import com.mirinex.kdbbfq.bean.OrderResponse
import com.mirinex.kdbbfq.bean.WeChatBean
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.google.gson.Gson
import org.json.JSONObject

class GetOrderCallback(val type: Int, _activity: MemberActivity): OkHttpUtils.HttpCallBack {
    val activity = _activity
    override fun onSuccess(data: JSONObject) {
        LoggerUtil.d("getOrder","获取订单信息+++++++++++++ data:$data")
        if (type == 1){
            // If Gson yields null, the method returns here, before the hideLoading call below.
            val wechatData =  Gson().fromJson(data.toString(), WeChatBean::class.java) ?: return
            LoggerUtil.d("getOrder","wxpay data:$wechatData")
            activity.wxPay(wechatData)
        }else{
            val aliPayData  = Gson().fromJson(data.toString(), OrderResponse::class.java) ?: return
            activity.executePay(aliPayData.data)
        }

        activity.hideLoading()
    }

    override fun onError(meg: String?) {
        LoggerUtil.d("test","获取订单信息++++++++++++++ meg:$meg")
        activity.hideLoading()
    }
}

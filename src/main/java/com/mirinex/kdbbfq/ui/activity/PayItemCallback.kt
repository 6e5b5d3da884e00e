/*
 * Acts on the payment details returned for a channel. The code given at construction picks how
 * payment is launched: by handing the data to the activity, by opening a URL in a browser, or by
 * starting a WeChat mini program through the WeChat SDK. For the sxy and reapal codes, type 1
 * selects the mini program and any other type selects the browser, while sandH5 opens code_url in
 * a browser whatever the type. A response with null data shows the paused-recharge toast instead.
 */
package com.mirinex.kdbbfq.ui.activity

import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.mirinex.kdbbfq.bean.PayItem
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.toast
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

class PayItemCallback(_code:String?,_activity: MemberActivity, _type: Int): OkHttpUtils.HttpCallBack {
    /**
     * code selects the launch path below; a null code matches neither sand nor any when branch, so
     * it falls to the browser branch that uses redirectUrl.
     */
    val code = _code
    val activity = _activity

    // type 1:是微信支付
    val type = _type

    override fun onSuccess(data: JSONObject) {
        LoggerUtil.d("test","获取支付信息 data:$data")
        val itemData = Gson().fromJson(data.toString(), PayItem::class.java)
        // bean and itemData.data are the same object, and the branches below use both names.
        itemData.data?.let {  bean ->
            if ("sand" == code){
                // The sand code hands the parsed data straight to the activity without launching
                // anything here.
                activity.paymentInformation(itemData.data)
            }else {
                when(code){
                    "sandH5" -> if (type == 1){
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.data = Uri.parse(itemData.data.code_url)
                            activity.showToastSuccess("正在为你调起支付")
                            // startActivity throws ActivityNotFoundException when no app can
                            // handle the intent, and the catch turns that into a toast; the
                            // success toast above has already been shown by then.
                            activity.startActivity(intent)
                        }catch (e:Exception){
                            activity.toast("当前手机未安装浏览器")
                        }

                    }else{
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.data = Uri.parse(itemData.data.code_url)
                            activity.showToastSuccess("正在为你调起支付")
                            activity.startActivity(intent)
                        }catch (e:Exception){
                            activity.toast("当前手机未安装浏览器")
                        }
                    }
                    "sxy" -> if (type == 1){
                        val api = WXAPIFactory.createWXAPI(activity,activity.config.wx_app_id)
                        val req = WXLaunchMiniProgram.Req()
                        val url = itemData.data.redirectUrl
                        // The redirect URL is Base64-encoded and placed in the payUrl parameter of
                        // the mini program path. The mini program named by gh_ori_id from the
                        // activity config receives it.
                        val pathUrl = Base64.encodeToString(url.toByteArray(), Base64.DEFAULT)
                        req.userName = activity.config.gh_ori_id // 填小程序原始id
                        activity.showToastSuccess("正在为你调起支付")
                        req.path = "pages/directPay/directPay?action=epPay&payUrl=${pathUrl}"
                        // The release build of the mini program is opened.
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
                        api.sendReq(req)

                    }else{
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            // For types other than 1, sxy opens redirectUrl, not code_url, in a
                            // browser.
                            intent.data = Uri.parse(itemData.data.redirectUrl)
                            activity.showToastSuccess("正在为你调起支付")
                            activity.startActivity(intent)
                        }catch (e:Exception){
                            activity.toast("当前手机未安装浏览器")
                        }
                    }

                    "reapal" -> if (type == 1){
                        val api = WXAPIFactory.createWXAPI(activity,activity.config.wx_app_id)
                        val req = WXLaunchMiniProgram.Req()
                        // Unlike sxy, the mini program id comes from the response's appid_source
                        // rather than from the activity config.
                        req.userName = itemData.data.appid_source // 填小程序原始id
                        activity.showToastSuccess("正在为你调起支付")
                        val path = StringBuffer()
                        // The path is the reapal page followed by the response fields as key=value
                        // pairs joined by &, in this fixed order, with values inserted as they
                        // are; for example order_no 42 and total_fee 100 appear as
                        // order_no=42&...&total_fee=100.
                        path.append("pages/reapal/reapal")
                            .append("?body=${bean.body}&")
                            .append("member_ip=${bean.member_ip}&")
                            .append("merchant_id=${bean.merchant_id}&")
                            .append("notify_url=${bean.notify_url}&")
                            .append("order_no=${bean.order_no}&")
                            .append("seller_email=${bean.seller_email}&")
                            .append("sign=${bean.sign}&")
                            .append("store_name=${bean.store_name}&")
                            .append("store_phone=${bean.store_phone}&")
                            .append("terminal_info=${bean.terminal_info}&")
                            .append("terminal_type=${bean.terminal_type}&")
                            .append("title=${bean.title}&")
                            .append("total_fee=${bean.total_fee}&")
                            .append("transtime=${bean.transtime}")
                        req.path = path.toString()
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
                        api.sendReq(req)

                    }else{
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            // The non-WeChat reapal branch opens code_url.
                            intent.data = Uri.parse(itemData.data.code_url)
                            activity.showToastSuccess("正在为你调起支付")
                            activity.startActivity(intent)
                        }catch (e:Exception){
                            activity.toast("当前手机未安装浏览器")
                        }
                    }
                    else -> {
                        // Any other code opens redirectUrl in a browser, whatever the type.
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.data = Uri.parse(itemData.data.redirectUrl)
                            activity.showToastSuccess("正在为你调起支付")
                            activity.startActivity(intent)
                        }catch (e:Exception){
                            activity.toast("当前手机未安装浏览器")
                        }
                    }
                }
            }
        } ?: activity.toast("暂停会员充值业务！")

    }

    /**
     * Logs the message and tells the user. The loading indicator is not touched here.
     */
    override fun onError(meg: String?) {
        LoggerUtil.d("test","获取支付信息 meg:$meg")
        activity.showToastFailure("充值失败！")

    }
}

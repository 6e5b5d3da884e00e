/*
 * Pay button handler: closes the popup, restores background alpha, then asks for payment config
 * using the method the select listeners stored in the shared choice, 1 for WeChat and 2 for
 * Alipay.
 */
package com.mirinex.kdbbfq.ui.activity

import android.widget.Button
import com.mirinex.kdbbfq.view.CustomPopWindow
import kotlin.jvm.internal.Ref

class PayConfirmListener(_mPopWindow: CustomPopWindow,_activity: MemberActivity,_choice: Ref.IntRef):
    Function1<Button, Unit> {
    val mPopWindow = _mPopWindow

    ///设置Dismiss后，恢复背景的透明度
    val activity = _activity
    val choice = _choice

    override fun invoke(p1: Button) {
        mPopWindow.dissmiss()
        activity.bgAlpha(1.0f)
        when(choice.element){
            1 -> { // 微信支付
                activity.getConfig(choice.element, activity.vipDataBean.channel[0].pay_wx)
            }
            2 -> { // 支付宝支付
                activity.getConfig(choice.element, activity.vipDataBean.channel[0].pay_ali)
            }
            else -> {
                // Any other value, such as a choice no select listener has written, shows a
                // failure toast.
                activity.showToastFailure("已暂停支付业务")
            }
        }
    }
}

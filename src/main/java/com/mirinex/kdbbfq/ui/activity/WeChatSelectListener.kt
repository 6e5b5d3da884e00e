/*
 * Click handler for the WeChat row of the payment popup: marks WeChat, shows the undiscounted
 * mMoney on the button and price label, hides the original-price line, and writes 1 into the
 * shared choice that PayConfirmListener reads.
 */
package com.mirinex.kdbbfq.ui.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.utils.StringUtil
import kotlin.jvm.internal.Ref

class WeChatSelectListener(_contentView: View,_activity: MemberActivity,_choice: Ref.IntRef):
    Function1<LinearLayout, Unit> {
    val contentView = _contentView
    val activity = _activity
    val choice = _choice
    override fun invoke(p1: LinearLayout) {
        // WeChat is marked and Alipay cleared, whichever was marked before.
        contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected = false
        contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = true
        contentView.findViewById<Button>(R.id.op_button).text = "微信支付：${StringUtil.ifMoney(activity.mMoney)}元"
        contentView.findViewById<TextView>(R.id.op_price).text = StringUtil.ifMoney(activity.mMoney)
        // The original-price text is set here although the next line hides it.
        // AliPaySelectListener only makes this line visible again and keeps the text set here.
        contentView.findViewById<TextView>(R.id.op_original_price).text = "¥${StringUtil.ifMoney(activity.mMoney)}"
        contentView.findViewById<TextView>(R.id.op_original_price).visibility = View.GONE
        //设置支付方式为微信支付
        choice.element = 1
    }
}

/*
 * Click handler for the Alipay row of the payment popup: marks Alipay as chosen, shows the
 * discounted price on the pay button and price label, and writes 2 into the shared choice holder
 * that PayConfirmListener reads when the pay button is pressed.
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

class AliPaySelectListener(_contentView: View,_activity: MemberActivity,_choice: Ref.IntRef):
    Function1<LinearLayout, Unit> {
    val contentView = _contentView
    val activity = _activity
    val choice = _choice
    override fun invoke(p1: LinearLayout) {
      // Alipay is marked and WeChat cleared, whichever was marked before.
      contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected = true
        contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = false
        //设置支付宝选中
        contentView.findViewById<TextView>(R.id.op_original_price).visibility = View.VISIBLE
        // The price is mMoney minus the first channel's discount, both parsed as doubles; for
        // example "30" and "5" give 25.0, passed to ifMoney as "25.0". A non-numeric string throws
        // NumberFormatException.
        val vipPrice = activity.mMoney.toDouble() - (activity.vipDataBean.channel[0].discount.toDouble())
        contentView.findViewById<Button>(R.id.op_button).text = "支付宝支付：${StringUtil.ifMoney(vipPrice.toString())}元"
        contentView.findViewById<TextView>(R.id.op_price).text = StringUtil.ifMoney(vipPrice.toString())
        //设置支付方式为支付宝
        choice.element = 2
    }
}

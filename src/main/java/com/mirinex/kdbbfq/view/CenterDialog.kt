/*
 * Shows a centered dialog with a non-cyclic wheel picker over a list of strings. `builder` copies
 * the list into the adapter's backing list and inflates the layout. It also tracks the wheel's
 * selected index and text, and sends both to `OnClickItemListener` when confirm is tapped.
 * `builder` must run before `show`, `setCancelable` or `setCanceledOnTouchOutside`. The listener
 * must be set before confirm is tapped, since the confirm handler dereferences it with `!!`.
 */
package com.mirinex.kdbbfq.view

import android.app.Dialog
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.click

class CenterDialog(private val activity: BaseModuleActivity) {
    private lateinit var dialog: Dialog
    private var display: Display? = null

    /**
     * This list backs the wheel adapter. `builder` clears and refills it, and `onItemSelected`
     * indexes into it.
     */
    private val mList: MutableList<String> = mutableListOf()
    /**
     * These stay until the wheel reports a selection. Confirming without scrolling yields
     * (0, first item), as builder sets selectedItem from the list.
     */
    private var selectedItem = "自动"

    var mOnClickItemListener: OnClickItemListener? = null
    /**
     * This holds the index reported alongside `selectedItem` and starts at 0, the first item.
     */
    private var num=0

    init {
        display = activity.window.windowManager.defaultDisplay
    }

    fun builder(list: List<String>): CenterDialog {
        mList.clear()
        mList.addAll(list)
        // If the list is empty, `selectedItem` keeps its earlier value. For `["A","B"]`,
        // confirming without scrolling reports `(0, "A")`.
        mList.firstOrNull()?.let { selectedItem = it }
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_center_public, null)
        // 设置Dialog最小宽度为屏幕宽度
        view.minimumWidth = display!!.width
        // 获取自定义Dialog布局中的控件
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)

        // 定义Dialog布局和参数
        dialog = Dialog(activity, R.style.ActionCenter)
        // 设置触发事件

        tvCancel.click { dialog.dismiss() }
        // `findViewById` runs three times but returns the same wheel each time.
        view.findViewById<WheelView>(R.id.wheelView).setCyclic(false)
        view.findViewById<WheelView>(R.id.wheelView).adapter = ArrayWheelAdapter(mList)
        //设置选中项监听
        view.findViewById<WheelView>(R.id.wheelView).setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                selectedItem = mList[index]
                LoggerUtil.d("test", "++++++++++++++ data:$selectedItem")
                num=index
            }
        })
        tvConfirm.click {
            // If no listener was set, `!!` throws a `NullPointerException` here and `dismiss` is
            // never reached.
            mOnClickItemListener!!.onItemClick(num,selectedItem)
            dialog.dismiss()
        }
        // 调整dialog背景大小
        dialog.setContentView(view)
        // This sets the gravity and a zero offset. The `WRAP_CONTENT` width set here is then
        // overridden by the fixed width on the later `setLayout` call.
        dialog.window!!.apply {
            setGravity(Gravity.CENTER)
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val lp = attributes.apply {
                x = 0// 新位置X坐标
                y = 0// 新位置Y坐标
            }
            attributes = lp
        }
        // The width is 325dp converted to pixels. At density 3.0 this is 325 × 3 + 0.5 = 975.5,
        // which truncates to 975 px.
        dialog.window!!.setLayout(dip2px(325), ViewGroup.LayoutParams.WRAP_CONTENT)
        return this
    }

    /**
     * Adding 0.5 before `toInt` rounds positive values to the nearest pixel. At density 1.5, 325 ×
     * 1.5 = 487.5, plus 0.5 gives 488.
     */
    private fun dip2px(dpValue: Int): Int {
        val scale = activity.resources.displayMetrics.density //当前像素密度 density ，其实就是 dpi/160
        return (dpValue * scale + 0.5f).toInt()
    }

    fun show() {
        dialog.show()
    }

    fun setCancelable(cancel: Boolean): CenterDialog {
        dialog.setCancelable(cancel)
        return this
    }

    fun setCanceledOnTouchOutside(cancel: Boolean): CenterDialog {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

      fun setOnClickItemListener(mOnClickItemListener: OnClickItemListener):CenterDialog{
        this.mOnClickItemListener=mOnClickItemListener
           return this
    }
    interface OnClickItemListener {
        fun onItemClick(pos:Int,string: String)
    }
}

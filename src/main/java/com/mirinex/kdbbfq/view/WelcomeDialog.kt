/*
 * Builds a centered, full-width welcome dialog for a BaseModuleActivity, with links to the
 * register and privacy screens and confirm/cancel buttons that run optional callbacks. The
 * constructor captures the activity's default display, and builder() creates the lateinit dialog,
 * so builder() must run before show() or setCancelable(). Listeners can be set before or after
 * builder(), because the click handlers read the fields only when tapped.
 */
package com.mirinex.kdbbfq.view

import android.app.Dialog
import android.content.Intent
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.ui.activity.PrivacyActivity
import com.mirinex.kdbbfq.ui.activity.RegisterActivity

class WelcomeDialog {
    private var activity: BaseModuleActivity
    private lateinit var dialog: Dialog
    /**
     * Used only for its width, which becomes the content view's minimum width in builder().
     */
    private var display: Display

    //设置窗口显示
    fun builder(): WelcomeDialog {
        // 获取Dialog布局
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_welcome, null)

        // 设置Dialog最小宽度为屏幕宽度
        view.minimumWidth = display.width

        // 定义Dialog布局和参数
        dialog = Dialog(activity, R.style.add_dialog)

        view.findViewById<TextView>(R.id.user).setOnClickListener {
            val intent=Intent(activity,RegisterActivity::class.java)
            activity.startActivity(intent)
        }

        view.findViewById<TextView>(R.id.privacy).setOnClickListener {
            val intent=Intent(activity,PrivacyActivity::class.java)
            activity.startActivity(intent)
        }


        // Runs the confirm callback if one is set, then always dismisses, so without a listener a
        // tap just closes the dialog.
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            if (mOnClickListener != null) {
                mOnClickListener?.onClick()
            }
            dialog.dismiss()
        }

        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            if (mOnCancelListener != null) {
                mOnCancelListener?.onClick()
            }
            dialog.dismiss()
        }

        dialog.setContentView(view)

        // 调整dialog背景大小
        val dialogWindow = dialog.window
        // Centers the window and stretches it to full width with height wrapping the content.
        dialogWindow!!.setGravity(Gravity.CENTER)
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Zero x and y offsets leave the window exactly at its centered gravity position.
        val lp = dialogWindow.attributes
        lp.x = 0 // 新位置X坐标
        lp.y = 0 // 新位置Y坐标
        dialogWindow.attributes = lp

        return this
    }

    fun show() {
        dialog.show()
    }

    /**
     * Calling this before builder() throws, because the lateinit dialog is not yet assigned.
     */
    fun setCancelable(b: Boolean): WelcomeDialog {
        dialog.setCancelable(b)
        return this
    }

    interface OnClickListener {
        fun onClick()
    }

    interface OnCancelListener {
        fun onClick()
    }

    var mOnClickListener: OnClickListener? = null
    var mOnCancelListener: OnCancelListener? = null

    /**
     * Replaces any earlier listener and returns this so calls can be chained.
     */
    fun setOnClickListener(mOnClickListener: OnClickListener): WelcomeDialog {
        this.mOnClickListener = mOnClickListener
        return this
    }

    fun setOnCancelListener(mOnCancelListener: OnCancelListener): WelcomeDialog {
        this.mOnCancelListener = mOnCancelListener
        return this
    }

    constructor(activity: BaseModuleActivity) : super() {
        this.activity = activity
        // The display is read once here and reused by every later builder() call.
        this.display = activity.window.windowManager.defaultDisplay
    }
}

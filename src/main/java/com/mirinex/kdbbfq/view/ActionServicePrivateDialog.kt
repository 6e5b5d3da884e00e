/*
 * Builds a consent dialog and wires its clicks. The explanation text is put together from nine
 * spannable pieces, and four of them are clickable links: the two `《服务协议》` links open
 * `RegisterActivity` and the two `《隐私政策》` links open `PrivacyActivity`. The `user` and `privacy`
 * views open the same two activities. The confirm and cancel buttons call their optional listeners
 * and then dismiss the dialog. `build` must run before `show` or any setter, because the dialog
 * and the views it uses are lateinit fields assigned there.
 */
package com.mirinex.kdbbfq.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.ui.activity.PrivacyActivity
import com.mirinex.kdbbfq.ui.activity.RegisterActivity
import com.mirinex.kdbbfq.utils.MyClickText

class ActionServicePrivateDialog {
    /**
     * These lateinit fields are assigned only in `build`. Calling `show`, `setCancelText` or
     * `setCancelable` first throws `UninitializedPropertyAccessException`.
     */
    private lateinit var dialog: Dialog
    private lateinit var tvConfirm: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvExplain: TextView
    private lateinit var privacy: TextView
    private lateinit var user: TextView
    /**
     * Both listeners are read only when a button is tapped, so they may be set before or after
     * `build`. If a listener is null, the tap only dismisses the dialog.
     */
    var mOnClickListener: OnClickListener? = null
    var mOnCancelListener: OnCancelListener? = null

    fun build(context: Context): ActionServicePrivateDialog {
        dialog = Dialog(context, R.style.add_dialog)
        dialog.setContentView(R.layout.layout_dialog_service_private)
        tvConfirm = dialog.findViewById(R.id.tvConfirm)
        tvCancel = dialog.findViewById(R.id.tvCancel)
        tvExplain = dialog.findViewById(R.id.tvExplain)
        privacy = dialog.findViewById(R.id.privacy)
        user = dialog.findViewById(R.id.user)
        val opening = SpannableString("请您务必审慎阅读、充分理解")
        val serviceLink = SpannableString("《服务协议》")
        // The span runs from 0 to `length`, so every character of the link text is clickable.
        // `SPAN_EXCLUSIVE_EXCLUSIVE` keeps text inserted at either edge out of the span.
        serviceLink.setSpan(object : MyClickText() {
            override fun onClick(view: View) {
                context.startActivity(Intent(context, RegisterActivity::class.java))
            }

        }, 0, serviceLink.length, SPAN_EXCLUSIVE_EXCLUSIVE)

        val conjunction = SpannableString("和")

        val privacyLink = SpannableString("《隐私政策》")
        privacyLink.setSpan(object : MyClickText() {
            override fun onClick(view: View) {
                context.startActivity(Intent(context, PrivacyActivity::class.java))
            }

        }, 0, privacyLink.length, SPAN_EXCLUSIVE_EXCLUSIVE)

        val terms = SpannableString("各条款，包括但不限于:为了向你提供即时通讯、内容分享等服务我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。你可阅读")

        // This is a second, separate span object with the same target, so both appearances of the
        // link in the text open `RegisterActivity`.
        val serviceLinkAgain = SpannableString("《服务协议》")
        serviceLinkAgain.setSpan(object : MyClickText() {
            override fun onClick(view: View) {
                context.startActivity(Intent(context, RegisterActivity::class.java))
            }

        }, 0, serviceLinkAgain.length, SPAN_EXCLUSIVE_EXCLUSIVE)

        val conjunctionAgain = SpannableString("和")

        val privacyLinkAgain = SpannableString("《隐私政策》")
        privacyLinkAgain.setSpan(object : MyClickText() {
            override fun onClick(view: View) {
                context.startActivity(Intent(context, PrivacyActivity::class.java))
            }

        }, 0, privacyLinkAgain.length, SPAN_EXCLUSIVE_EXCLUSIVE)

        val closing = SpannableString("了解详细信息。如你同意，请点击“同意”开始接受我们的服务。")


        tvExplain.movementMethod = LinkMovementMethod.getInstance() //开始响应点击事件
        // The appends must run in this order, because the text reads in append order: opening,
        // link, conjunction, link, terms, link, conjunction, link, closing. Each piece goes after
        // any text the layout already gave `tvExplain`.
        tvExplain.append(opening)
        tvExplain.append(serviceLink)
        tvExplain.append(conjunction)
        tvExplain.append(privacyLink)
        tvExplain.append(terms)
        tvExplain.append(serviceLinkAgain)
        tvExplain.append(conjunctionAgain)
        tvExplain.append(privacyLinkAgain)
        tvExplain.append(closing)
        // These two views start the same activities as the in-text links, independently of the
        // spans.
        user.setOnClickListener {
            context.startActivity(Intent(context, RegisterActivity::class.java))
        }
        privacy.setOnClickListener {
            context.startActivity(Intent(context, PrivacyActivity::class.java))
        }
        // The listener runs before `dismiss`. The dialog closes whether or not a listener was set.
        tvConfirm.setOnClickListener {
            mOnClickListener?.onClick()
            dialog.dismiss()
        }
        tvCancel.setOnClickListener {
            mOnCancelListener?.onClick()
            dialog.dismiss()
        }
        // Returning `this` allows a chain such as
        // `build(ctx).setCancelable(false).setOnClickListener(l).show()`.
        return this
    }

    fun show() {
        dialog.show()
    }

    fun setCancelText(cancelText: String): ActionServicePrivateDialog {
        tvCancel.text = cancelText
        return this
    }

    /**
     * With `false`, back-key dismissal is blocked, so only the two buttons close the dialog.
     */
    fun setCancelable(b: Boolean): ActionServicePrivateDialog {
        dialog.setCancelable(b)
        return this
    }

    fun setOnClickListener(mOnClickListener: OnClickListener): ActionServicePrivateDialog {
        this.mOnClickListener = mOnClickListener
        return this
    }

    fun setOnCancelListener(mOnCancelListener: OnCancelListener): ActionServicePrivateDialog {
        this.mOnCancelListener = mOnCancelListener
        return this
    }

    /**
     * Both interfaces declare an argument-less `onClick`. Which one fires depends only on the
     * setter used to register it.
     */
    interface OnClickListener {
        fun onClick()
    }

    interface OnCancelListener {
        fun onClick()
    }
}

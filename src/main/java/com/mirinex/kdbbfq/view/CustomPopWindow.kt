/*
 * Wraps a focusable PopupWindow whose settings the nested builder gathers before create() makes
 * the window. The builder writes straight into the private fields of one CustomPopWindow, and
 * build() copies those fields into the PopupWindow a single time. Changing a setting after
 * create() does not reach the window. The only way to get an instance is through create(), so
 * mPopupWindow is always initialised before showAtLocation or dissmiss can be called.
 */
package com.mirinex.kdbbfq.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A PopupWindow made by PopupWindowBuilder: content view, size, dismiss listener and animation.
 * It takes focus and closes on a touch outside.
 */
class CustomPopWindow private constructor(private val mContext: Context) {

    private var mContentView: View? = null
    private var mWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    private var mHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * -1 means no animation style was chosen, so the PopupWindow keeps its own default animation.
     */
    private var mAnimationStyle = -1
    private var mOnDismissListener: PopupWindow.OnDismissListener? = null
    private lateinit var mPopupWindow: PopupWindow

    private fun build(): CustomPopWindow {
        // The last argument makes the window focusable. Width and height default to WRAP_CONTENT
        // unless size() replaced them.
        mPopupWindow = PopupWindow(mContentView, mWidth, mHeight, true)
        // Colour 0 is fully transparent, so only the content view is seen.
        mPopupWindow.setBackgroundDrawable(ColorDrawable(0))
        mPopupWindow.isOutsideTouchable = true
        if (mAnimationStyle != -1) mPopupWindow.animationStyle = mAnimationStyle
        // If no listener was set, null is passed on as it is.
        mPopupWindow.setOnDismissListener(mOnDismissListener)
        return this
    }

    /**
     * Shows the popup in the window of parent, or in the activity's window when parent is not
     * attached to one.
     */
    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int): CustomPopWindow {
        // A parent with no window token is not attached to a window yet, so the activity's decor
        // view is used as the anchor instead. When mContext is not an Activity, parent is used
        // either way.
        val anchor = if (parent.windowToken == null && mContext is Activity) mContext.window.decorView else parent
        mPopupWindow.showAtLocation(anchor, gravity, x, y)
        return this
    }

    fun dissmiss() {
        mPopupWindow.dismiss()
    }

    /**
     * Each builder holds one CustomPopWindow from the moment it is made. Calling create() a second
     * time builds a new PopupWindow into that same object.
     */
    class PopupWindowBuilder(context: Context) {
        private val mCustomPopWindow = CustomPopWindow(context)

        fun setView(view: View): PopupWindowBuilder {
            mCustomPopWindow.mContentView = view
            return this
        }

        fun size(width: Int, height: Int): PopupWindowBuilder {
            mCustomPopWindow.mWidth = width
            mCustomPopWindow.mHeight = height
            return this
        }

        fun setOnDissmissListener(listener: PopupWindow.OnDismissListener): PopupWindowBuilder {
            mCustomPopWindow.mOnDismissListener = listener
            return this
        }

        fun setAnimationStyle(animationStyle: Int): PopupWindowBuilder {
            mCustomPopWindow.mAnimationStyle = animationStyle
            return this
        }

        fun create(): CustomPopWindow {
            return mCustomPopWindow.build()
        }
    }
}

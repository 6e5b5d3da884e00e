/*
 * Close handler for a LinearLayout in the popup: dismisses the popup, then passes 1.0f to
 * activity.bgAlpha to restore the background.
 */
package com.mirinex.kdbbfq.ui.activity

import android.widget.LinearLayout
import com.mirinex.kdbbfq.view.CustomPopWindow

class PopDismissListener(_mPopWindow: CustomPopWindow,_activity: MemberActivity):
    Function1<LinearLayout, Unit> {
    val mPopWindow = _mPopWindow

    ///设置Dismiss后，恢复背景的透明度
    val activity = _activity
    override fun invoke(p1: LinearLayout) {
        mPopWindow.dissmiss()
        activity.bgAlpha(1.0f)
    }
}

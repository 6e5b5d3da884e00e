/*
 * Shows the user's account screen: a fixed menu list, the app version, and a header with avatar,
 * ID, name and membership expiry. start() runs on every onResume. It posts the saved token to the
 * user-detail endpoint, fills the header from the reply and stores the numeric id in userId. The
 * logout button and the menu's cancellation entry both end by clearing SaveUtil.token and
 * restoring placeholder texts in the header. Cancellation first posts token and userId to the
 * server and signs out only when the reply's status is 1. Network callbacks reach views only
 * through the nullable view and activity, so a reply that arrives after the view is gone changes
 * nothing on screen.
 */
package com.mirinex.kdbbfq.ui.activity.fragment

import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.api.ApiConfig
import com.mirinex.kdbbfq.base.BaseModuleApplication
import com.mirinex.kdbbfq.base.BaseModuleFragment
import com.mirinex.kdbbfq.bean.PublicBean
import com.mirinex.kdbbfq.bean.UserDetailBean
import com.mirinex.kdbbfq.bean.UserEdit
import com.mirinex.kdbbfq.ui.activity.LoginActivity
import com.mirinex.kdbbfq.ui.activity.MemberActivity
import com.mirinex.kdbbfq.ui.activity.PrivacyActivity
import com.mirinex.kdbbfq.ui.activity.RegisterActivity
import com.mirinex.kdbbfq.ui.activity.ServiceActivity
import com.mirinex.kdbbfq.ui.activity.SettingActivity
import com.mirinex.kdbbfq.ui.adapter.MineAdapter
import com.mirinex.kdbbfq.utils.APKVersionUtils
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.mirinex.kdbbfq.utils.TimeUtil
import com.mirinex.kdbbfq.utils.click
import com.mirinex.kdbbfq.utils.isNotNull
import com.mirinex.kdbbfq.utils.toast
import com.google.gson.Gson
import com.mumu.dialog.MMAlertDialog
import org.json.JSONObject

class MeFragment : BaseModuleFragment() {
    /**
     * Server id of the current user, written by start() from the detail reply; it stays 0 until
     * such a reply has been parsed, and setCancellation sends whatever it holds.
     */
    private var userId = 0

    /**
     * Fills the menu in display order; each label string is also the key the item-click handler in
     * initView matches on, so a label changed here must be changed there too or its row does
     * nothing.
     */
    override fun initData() {
        mList.add(PublicBean(R.drawable.img_mine_vip, "会员专属权益"))
        mList.add(PublicBean(R.drawable.img_mine_setting, "设置"))
        mList.add(PublicBean(R.drawable.img_mine_private, "隐私协议"))
        mList.add(PublicBean(R.drawable.img_mine_register, "注册协议"))
        mList.add(PublicBean(R.drawable.img_mine_phone, "客服"))
        mList.add(PublicBean(R.drawable.img_mine_selete, "注销账户"))
    }
    /**
     * Backing list for MineAdapter; click positions index straight into it.
     */
    private val mList: MutableList<PublicBean> = ArrayList()
    companion object {
        fun newInstance(): MeFragment {
            return MeFragment()
        }
    }

    /**
     * Reloads the user detail each time the fragment returns to the front, so the header reflects
     * a login or membership change made in another activity.
     */
    override fun onResume() {
        super.onResume()
        start()
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rvMine).layoutManager =
            LinearLayoutManager(context)

        val adapter = MineAdapter()
        adapter.setList(mList)
        requireView().findViewById<RecyclerView>(R.id.rvMine).adapter = adapter
        val tvEdition = requireView().findViewById<TextView>(R.id.edition)
        tvEdition.text = "版本" + APKVersionUtils.getVerName(activity)
        requireView().findViewById<Button>(R.id.logout).click {
            // The negative button only closes the dialog and leaves the account as is.
            val listener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            MMAlertDialog.showDialog(
                activity,
                "提示",
                "是否要退出当前账号？",
                "取消",
                "退出", false, listener
            ) { dialog, _ ->
                startActivity(Intent(activity, LoginActivity::class.java))
                // With the token cleared, the next start() posts a body with no token key, since
                // org.json drops a key that is put with a null value.
                SaveUtil.token = null
                Glide.with(BaseModuleApplication.mContext)
                    .load(R.drawable.img_headview_default)
                    .into(requireView().findViewById<ImageView>(R.id.head_view))
                // Header fields go back to their not-logged-in texts; the same resets appear in
                // the menu handler and in setCancellation, so keep their wording in step.
                val tvID = view?.findViewById<TextView>(R.id.tvID)
                tvID?.text = "用户ID：暂未登录"
                val tvName = view?.findViewById<TextView>(R.id.tvName)
                tvName?.text = "用户名称：暂未登录"
                val tvTime = view?.findViewById<TextView>(R.id.tvTime)
                tvTime?.text = "会员有效期：暂无开通会员"
                dialog.dismiss()
            }
        }
        // Dispatch is by label text, not by position, so reordering mList keeps each row going to
        // the same screen; a label with no branch here matches nothing and the click does nothing.
        adapter.setOnItemClickListener { _, _, position ->
            when (mList[position].content) {
                "会员专属权益" -> startActivity(Intent(activity, MemberActivity::class.java))
                "客服" -> startActivity(Intent(activity, ServiceActivity::class.java))
                "设置" -> startActivity(Intent(activity, SettingActivity::class.java))
                "隐私协议" -> startActivity(Intent(activity, PrivacyActivity::class.java))
                "注册协议" -> startActivity(Intent(activity, RegisterActivity::class.java))
                "注销账户" -> {
                    // The confirm button only starts the server request and closes the dialog
                    // before any reply; the local sign-out happens later, in setCancellation's
                    // success callback.
                    MMAlertDialog.showDialog(
                        activity,
                        "提示",
                        "是否要注销当前账号？",
                        "取消",
                        "确定", false,
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                    ) { dialog, _ ->
                        setCancellation()
                        dialog.dismiss()
                    }
                }
                "退出账户" -> {
                    MMAlertDialog.showDialog(
                        activity,
                        "提示",
                        "是否要退出当前账号？",
                        "取消",
                        "退出", false,
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                    ) { dialog, _ ->
                        startActivity(Intent(activity, LoginActivity::class.java))
                        SaveUtil.token = null
                        Glide.with(BaseModuleApplication.mContext).load(R.drawable.img_headview_default)
                            .into(requireView().findViewById<ImageView>(R.id.head_view))
                        val tvID = view?.findViewById<TextView>(R.id.tvID)
                        tvID?.text = "用户ID：暂未登录"
                        val tvName = view?.findViewById<TextView>(R.id.tvName)
                        tvName?.text = "用户名称：暂未登录"
                        val tvTime = view?.findViewById<TextView>(R.id.tvTime)
                        tvTime?.text = "会员有效期：暂无开通会员"
                        dialog.dismiss()
                    }
                }

            }
        }
    }

    /**
     * Posts token and userId to the cancellation endpoint; on a reply whose status is 1 it signs
     * the user out locally much as logout does, and an error message is shown as a toast.
     */
    private fun setCancellation() {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("id", userId)
        // The token is left out of the logged request
        LoggerUtil.d(
            "test",
            "注销账户 json:" + JSONObject(json.toString()).apply { remove("token") }
        )
        // The body sent still carries the token, because the removal for logging acts on a parsed
        // copy, not on json itself.
        OkHttpUtils.getInstance().postJson(
            ApiConfig.setCancellation,
            json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "注销账户 data:$data")
                    val creatOrderBean: UserEdit = Gson().fromJson(
                        data.toString(),
                        UserEdit::class.java
                    )
                    // Any other status leaves the token and the screen as they were, with nothing
                    // shown to the user.
                    if (creatOrderBean.status == 1) {
                        // The reply may come after the user has left the screen.
                        activity?.startActivity(Intent(activity, LoginActivity::class.java))
                        SaveUtil.token = null
                        // Runs in a network callback, so the avatar view is looked up through
                        // view? and skipped if the view is gone.
                        view?.findViewById<ImageView>(R.id.head_view)?.let {
                            Glide.with(BaseModuleApplication.mContext).load(R.drawable.img_headview_default).into(it)
                        }
                        val tvID = view?.findViewById<TextView>(R.id.tvID)
                        tvID?.text = "邀请码：暂未登录"
                        val tvName = view?.findViewById<TextView>(R.id.tvName)
                        tvName?.text = "用户名称：暂未登录"
                        val tvTime = view?.findViewById<TextView>(R.id.tvTime)
                        tvTime?.text = "升级VIP，享受更多专属特权"
                    }
                }

                override fun onError(meg: String?) {
                    LoggerUtil.d("test", "注销账户 meg:$meg")
                    // Goes through activity? so a failure that arrives after the fragment is
                    // detached shows no toast.
                    activity?.toast(meg)
                }
            })
    }

    /**
     * Sends a new display name; avatar is put as null, which org.json treats as removing the key,
     * so the body carries only token and name.
     */
    private fun editName(string: String?) {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("name", string)
        json.put("avatar", null)
        // The token is left out of the logged request
        LoggerUtil.d(
            "test",
            "用户详情 json:" + JSONObject(json.toString()).apply { remove("token") }
        )
        OkHttpUtils.getInstance().postJson(
            ApiConfig.getUserEdit,
            json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "用户详情 data:$data")
                    val creatOrderBean: UserEdit = Gson().fromJson(
                        data.toString(),
                        UserEdit::class.java
                    )
                    if (creatOrderBean.status == 1) {
                        // Writes the new name only when isNotNull accepts the current token, so a
                        // logout that happens while the request is in flight keeps the placeholder
                        // name.
                        if (isNotNull(SaveUtil.token)) {
                            val tvName = view?.findViewById<TextView>(R.id.tvName)
                            tvName?.text = "用户名称：" + string
                        }
                    }
                }

                override fun onError(meg: String?) {
                    LoggerUtil.d("test", "用户详情 meg:$meg")
                }
            })
    }

    override fun layoutId(): Int {
        return R.layout.fragment_me
    }

    /**
     * Fetches the user detail for the saved token and fills the header; being called from
     * onResume, it issues one request per return to this screen.
     */
    override fun start() {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        // The token is left out of the logged request
        LoggerUtil.d("test", "用户详情 json:" + JSONObject(json.toString()).apply { remove("token") })
        OkHttpUtils.getInstance().postJson(
            ApiConfig.getUserDetail,
            json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "用户详情 data:$data")
                    val detailBean: UserDetailBean = Gson().fromJson(
                        data.toString(),
                        UserDetailBean::class.java
                    )
                    // A reply without data leaves the header and userId unchanged, for example the
                    // not-logged-in texts after a logout.
                    if (detailBean.data == null) {
                        return
                    }
                    // The view is gone if the user left before the reply came.
                    view?.findViewById<ImageView>(R.id.head_view)?.let {
                        Glide.with(BaseModuleApplication.mContext).load(detailBean.data!!.avatar).into(it)
                    }
                    val tvID = view?.findViewById<TextView>(R.id.tvID)
                    tvID?.text = "用户ID：" + detailBean.data!!.id
                    val tvName = view?.findViewById<TextView>(R.id.tvName)
                    tvName?.text = "用户名称：" + detailBean.data!!.name
                    // Set on every successful detail reply, so setCancellation uses the id from
                    // the latest one.
                    userId = detailBean.data!!.id.toInt()
                    // member_time is treated as seconds: it is converted to Int and multiplied by
                    // 1000L, so a value of 1000 reaches TimeUtil.TimeYMDHM as the string
                    // "1000000"; a null member_time shows the no-membership text instead.
                    if (detailBean.data!!.member_time != null) {
                        val tvTime = view?.findViewById<TextView>(R.id.tvTime)
                        tvTime?.text =
                            ("会员有效期：" + TimeUtil.TimeYMDHM(((detailBean.data!!.member_time)!!.toInt()*1000L).toString()))
                    }else{
                        val tvTime = view?.findViewById<TextView>(R.id.tvTime)
                        tvTime?.text ="会员有效期：暂无开通会员"
                    }
                }

                // Errors are only logged; the header keeps what it showed before.
                override fun onError(meg: String?) {
                    LoggerUtil.d("test", "用户详情 meg:$meg")
                }
            })
    }
}

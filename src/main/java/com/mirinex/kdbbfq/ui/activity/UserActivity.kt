/*
 * Shows the user profile screen: a header with avatar, ID, name and membership expiry, a fixed
 * menu list and the app version. initData fills the menu entries, initView builds the toolbar and
 * the list and handles taps, and start fetches the user details and fills the header. start runs
 * on every onResume, so the header refreshes each time the screen returns to the foreground. The
 * account-clearing entry removes the stored token and resets the header to its logged-out text.
 */
package com.mirinex.kdbbfq.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.api.ApiConfig
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.base.BaseModuleApplication
import com.mirinex.kdbbfq.bean.PublicBean
import com.mirinex.kdbbfq.bean.UserDetailBean
import com.mirinex.kdbbfq.ui.adapter.MineAdapter
import com.mirinex.kdbbfq.utils.APKVersionUtils
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.mirinex.kdbbfq.utils.TimeUtil
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import org.json.JSONObject

class UserActivity : BaseModuleActivity() {
    /**
     * The menu shown by the list. Taps are matched by the content text of the tapped position, so
     * the labels here must match the when branches in initView exactly.
     */
    private val mList: MutableList<PublicBean> = mutableListOf()

    /**
     * Adds four entries, each an icon resource paired with a label; the order here is the order on
     * screen.
     */
    override fun initData() {
        mList.add(PublicBean(R.drawable.img_mine_vip, "会员专属权益"))
        mList.add(PublicBean(R.drawable.img_mine_private, "隐私协议"))
        mList.add(PublicBean(R.drawable.img_mine_register, "注册协议"))
        mList.add(PublicBean(R.drawable.img_mine_selete, "注销账户"))
    }

    /**
     * Calls start again so that changes made on other screens appear when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        start()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setTop("我的")
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        // The toolbar is made transparent, and its back icon and title are recolored to suit the
        // white-on-image header of this layout.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        val backView: ImageButton? = findViewById(R.id.toolbar_left_image_back)
        backView?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.write_back))
        val toolbarTitle: TextView = findViewById(R.id.toolbar_title)
        toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<RecyclerView>(R.id.rvMine).layoutManager = LinearLayoutManager(this)
        val mineAdapter = MineAdapter()
        mineAdapter.setList(mList)
        findViewById<RecyclerView>(R.id.rvMine).adapter = mineAdapter
        findViewById<TextView>(R.id.edition).text = "版本" + APKVersionUtils.getVerName(this)
        // The branch is picked by the label at the tapped position, not by the index, so
        // reordering mList does not change what each entry does.
        mineAdapter.setOnItemClickListener { _, _, position ->
            when (mList[position].content) {
                "会员专属权益" -> {
                    startActivity(Intent(this, MemberActivity::class.java))
                }
                "隐私协议" -> {
                    startActivity(Intent(this, PrivacyActivity::class.java))
                }
                "注册协议" -> {
                    startActivity(Intent(this, RegisterActivity::class.java))
                }
                "注销账户" -> {
                    // With no token the user is sent to log in instead, and nothing is cleared.
                    if (SaveUtil.token == null) {
                        startActivity(Intent(this, LoginActivity::class.java))
                        return@setOnItemClickListener
                    }
                    // Clearing the token logs the user out. The header is then reset by hand
                    // because start does not run again until the next onResume.
                    SaveUtil.token = null
                    Glide.with(BaseModuleApplication.mContext)
                        .load(R.drawable.img_headview_default)
                        .into(findViewById<RoundedImageView>(R.id.head_view))
                    findViewById<TextView>(R.id.tvID)?.text = "用户ID：暂未登录"
                    findViewById<TextView>(R.id.tvName)?.text = "用户名称：暂未登录"
                    findViewById<TextView>(R.id.tvTime)?.text = "会员有效期：暂无开通会员"
                }
                "设置" -> {
                    startActivity(Intent(this, SettingActivity::class.java))
                }
                "客服" -> {
                    startActivity(Intent(this, ServiceActivity::class.java))
                }
                "退出账户" -> {
                    //退出账号
                    if (SaveUtil.token == null) {
                        startActivity(Intent(this, LoginActivity::class.java))
                        return@setOnItemClickListener
                    }
                    SaveUtil.token = null
                    Glide.with(BaseModuleApplication.mContext)
                        .load(R.drawable.img_headview_default)
                        .into(findViewById<RoundedImageView>(R.id.head_view))
                    findViewById<TextView>(R.id.tvID)?.text = "用户ID：暂未登录"
                    findViewById<TextView>(R.id.tvName)?.text = "用户名称：暂未登录"
                    findViewById<TextView>(R.id.tvTime)?.text = "会员有效期：暂无开通会员"
                }
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_me
    }

    /**
     * 网络请求
     */
    override fun start() {
        // Posts the stored token to the user-detail endpoint and writes the result into the header
        // views. The views are looked up on each reply rather than held in fields.
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        LoggerUtil.d("test", "用户详情 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.getUserDetail, json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "用户详情 data:$data")
                    val gson = Gson()
                    val bean = gson.fromJson(
                        data.toString(),
                        UserDetailBean::class.java
                    )
                    // With no data object the header keeps whatever it showed before; only a reply
                    // with data changes it.
                    if (bean.data != null) {
                        Glide.with(BaseModuleApplication.mContext).load(bean.data.avatar)
                            .into(findViewById<RoundedImageView>(R.id.head_view))
                        findViewById<TextView>(R.id.tvID)?.text = "用户ID：" + bean.data.id
                        findViewById<TextView>(R.id.tvName)?.text = "用户名称：" + bean.data.mobile
                        if (bean.data.member_time != null) {
                            // member_time is in seconds and TimeUtil receives milliseconds as a
                            // string, so 1000 becomes "1000000". With no member_time the expiry
                            // line is left unchanged.
                            findViewById<TextView>(R.id.tvTime)?.text =
                                "会员有效期：" + TimeUtil.TimeYMDHM(((bean.data.member_time * 1000L).toString()))
                        }
                    }
                }

                // A failed request is only logged, and the header keeps its current text.
                override fun onError(meg: String?) {
                    LoggerUtil.d("test", "用户详情 meg:$meg")
                }
            })
    }
}

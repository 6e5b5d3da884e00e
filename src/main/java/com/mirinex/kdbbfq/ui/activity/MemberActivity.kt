/*
 * Runs the membership purchase screen: it shows static rights and remark lists, loads price tiers
 * and page settings from the server, and lets the user pick a tier, redeem a code or pay. start()
 * fires three independent requests: getVipList fills the three price cards and the price list,
 * requestWalk shows, hides and relabels sections from server settings, and requestData stores the
 * payment channel data in vipDataBean. A purchase tap opens showPopListView, whose confirm button
 * calls getConfig; that stores config and routes to getOrder or payItem, and both responses reach
 * paymentInformation, which hands a JSON order to PayUtil.CashierPay. The tier fields mId, mMoney
 * and mTime are shared state written by tier selection and read when building orders. When started
 * with the extra "login" set to "login", the screen acts as a gate: back clears the token and
 * returns to LoginActivity, and resuming skips to MainActivity once the server reports a
 * member_time.
 */
package com.mirinex.kdbbfq.ui.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.forward.androids.utils.Util
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.api.ApiConfig
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.bean.ChannelBean
import com.mirinex.kdbbfq.bean.ConfigBean
import com.mirinex.kdbbfq.bean.PayDataBean
import com.mirinex.kdbbfq.bean.PayItem
import com.mirinex.kdbbfq.bean.PublicBean
import com.mirinex.kdbbfq.bean.UserDetailBean
import com.mirinex.kdbbfq.bean.UserEdit
import com.mirinex.kdbbfq.bean.VipListResponse
import com.mirinex.kdbbfq.bean.VipSetBean
import com.mirinex.kdbbfq.bean.WeChatBean
import com.mirinex.kdbbfq.bean.WeChatPay
import com.mirinex.kdbbfq.ui.adapter.MemberPriceAdapter
import com.mirinex.kdbbfq.ui.adapter.MemberRemarkAdapter
import com.mirinex.kdbbfq.ui.adapter.RightsAdapter
import com.mirinex.kdbbfq.utils.APKVersionUtils
import com.mirinex.kdbbfq.utils.KeyBoardUtils
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.MD5Utils
import com.mirinex.kdbbfq.utils.MacUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.mirinex.kdbbfq.utils.StringUtil
import com.mirinex.kdbbfq.utils.click
import com.mirinex.kdbbfq.utils.toast
import com.mirinex.kdbbfq.view.CustomPopWindow
import com.google.gson.Gson
import com.pay.paytypelibrary.OrderInfo
import com.pay.paytypelibrary.PayUtil
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * 会员activity
 */
class MemberActivity : BaseModuleActivity() {
    /**
     * Request code stamped on Alipay result messages by executePay and checked by mHandler; both
     * sides must use the same value.
     */
    private var SDK_PAY_FLAG = 0
    /**
     * Assigned only in getConfig when its response parses to a non-null bean; paymentInformation
     * reads it, so a getConfig success must come before any order is built.
     */
    lateinit var config: ConfigBean
    private var po = 0
    /**
     * Assigned by requestData; showPopListView and getConfig read channel[0], so requestData must
     * have succeeded before the purchase popup opens, or the lateinit access throws.
     */
    lateinit var vipDataBean: PayDataBean
    /**
     * Held as a field so getVipList can replace its list after the response, and initView can read
     * the clicked tier back from its data.
     */
    private val priceAdapter: MemberPriceAdapter = MemberPriceAdapter()
    private val remarkAdapter: MemberRemarkAdapter = MemberRemarkAdapter()


    override fun layoutId(): Int {
        return R.layout.activity_member
    }


    /**
     * Server tiers from getVipList; iniPrice copies entry i into mId, mMoney and mTime only once
     * this list is non-empty.
     */
    private var memberList: MutableList<VipListResponse.DataBean> = ArrayList()
    /**
     * Rights shown in the four-column grid; same entries as rightsList except 超大内存.
     */
    private var rightsList2: MutableList<PublicBean> = ArrayList()
    /**
     * Rights shown in the three-column grid.
     */
    private var rightsList: MutableList<PublicBean> = ArrayList()
    /**
     * Default remarks from initData; requestWalk replaces them with server text when remark
     * settings are present.
     */
    private var remarkList: MutableList<PublicBean> = ArrayList()

    /**
     * Request code matched in onActivityResult for results that carry a pay_result string in their
     * extras.
     */
    private val UNION_CODE = 10
    /**
     * Request code matched in onActivityResult for results that carry a serializable OrderInfo.
     */
    private val PAY_CODE = 100
    /**
     * Tier id sent as level_id in orders; 10 is used until a tier is selected or the list loads.
     */
    private var mId = 10
    var mMoney = "30"
    /**
     * Day count of the selected tier, shown as the popup title, e.g. 90 gives 90天会员.
     */
    private var mTime = 90
    private var p = -1
    /**
     * One-shot flag so only the first getVipList response sets the default tier id.
     */
    private var state = true
    /**
     * Holds the "login" intent extra; only the exact value "login" turns on the gate behaviour in
     * onResume, onNewIntent, back handling and the tv_walk link.
     */
    private var login: String = "noLogin"


    /**
     * In gate mode, every return to this screen re-asks the server whether the user is now a
     * member, for example after paying in another app.
     */
    override fun onResume() {
        super.onResume()
        if (login == "login") {
            getUserDetail()
        }
    }

    //已是会员则直接进入主页
    private fun getUserDetail() {
        // Only a parsed response with non-null data and non-null member_time leaves this screen; a
        // null data, a null member_time or a network error keeps the user here.
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        OkHttpUtils.getInstance().postJson(ApiConfig.getUserDetail, json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "用户详情 data:$data")
                    val userDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                    if (userDetailBean.data == null) return
                    if (userDetailBean.data.member_time == null) return
                    startActivity(Intent(this@MemberActivity, MainActivity::class.java))
                    finish()
                }

                override fun onError(meg: String?) {
                }
            })
    }


    /**
     * Fills the local lists before initView hands them to adapters; each list is cleared first, so
     * calling this again does not duplicate entries.
     */
    override fun initData() {
        rightsList.clear()
        rightsList.add(
            PublicBean(
                R.drawable.img_member_rights1,
                "高清视频"
            )
        )
        rightsList.add(PublicBean(R.drawable.img_member_rights2, "会员标识"))
        rightsList.add(PublicBean(R.drawable.img_member_rights3, "视频发布"))
        rightsList.add(PublicBean(R.drawable.img_member_rights4, "免除广告"))
        rightsList.add(PublicBean(R.drawable.img_member_rights5, "专属客服"))
        rightsList.add(PublicBean(R.drawable.img_member_rights6, "无限录屏"))
        rightsList.add(PublicBean(R.drawable.img_member_rights6, "超大内存"))
        rightsList.add(PublicBean(R.drawable.img_member_rights8, "自由设置"))
        rightsList.add(PublicBean(R.drawable.img_member_rights9, "无限下载"))

        // Second rights list has eight entries against nine above, giving two full rows in its
        // four-column grid.
        rightsList2.clear()
        rightsList2.add(PublicBean(R.drawable.img_member_rights1, "高清视频"))
        rightsList2.add(PublicBean(R.drawable.img_member_rights2, "会员标识"))
        rightsList2.add(PublicBean(R.drawable.img_member_rights3, "视频发布"))
        rightsList2.add(PublicBean(R.drawable.img_member_rights4, "免除广告"))
        rightsList2.add(PublicBean(R.drawable.img_member_rights5, "专属客服"))
        rightsList2.add(PublicBean(R.drawable.img_member_rights6, "无限录屏"))
        rightsList2.add(PublicBean(R.drawable.img_member_rights8, "自由设置"))
        rightsList2.add(PublicBean(R.drawable.img_member_rights9, "无限下载"))


        // Numbered remark lines whose ids are 1 to 5; server remarks from requestWalk are numbered
        // from 0 instead.
        remarkList.clear()
        remarkList.add(PublicBean(1, "1.购买会员需先查看会员专属权益；"))
        remarkList.add(PublicBean(2, "2.软件为录屏工具，如有问题联系客服；"))
        remarkList.add(PublicBean(3, "3.客服工作时间9：00-18：00；"))
        remarkList.add(PublicBean(4, "4.活动最终解释权归公司所有；"))
        remarkList.add(PublicBean(5, "5.客服邮箱：service@mail.example"))
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Default title; requestWalk may replace it with the server head text.
        findViewById<TextView>(R.id.toolbar_vip).text = "VIP"

        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.write_back
            )
        )
        // The login mode is read only here, so the gate checks depend on initView having run for
        // this intent.
        if (intent.getStringExtra("login") != null) {
            login = intent.getStringExtra("login")!!
        }

        // In gate mode, backing out clears SaveUtil.token and returns to LoginActivity; otherwise
        // the screen just closes, matching onBackPressed.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).setOnClickListener {
            if (login == "login") {
                SaveUtil.token = null
                startActivity(Intent(this, LoginActivity::class.java))
                finish()

            } else {
                finish()
            }
        }


        findViewById<Button>(R.id.btn_purchase).setOnClickListener {

            // operateLock.doing(view) returning false skips the tap, so a second tap does not open
            // another popup.
            if (!operateLock.doing(it)) return@setOnClickListener
            showPopListView()
        }

        // Three columns for nine rights gives three full rows.
        findViewById<RecyclerView>(R.id.rvRights).layoutManager = GridLayoutManager(this, 3)
        val adapter: RightsAdapter = RightsAdapter()
        adapter.setList(rightsList)
        findViewById<RecyclerView>(R.id.rvRights).adapter = adapter


        val adapter2: RightsAdapter = RightsAdapter()
        findViewById<RecyclerView>(R.id.rvRights2).layoutManager = GridLayoutManager(this, 4)
        adapter2.setList(rightsList2)
        findViewById<RecyclerView>(R.id.rvRights2).adapter = adapter2


        findViewById<RecyclerView>(R.id.rvRemark).layoutManager = LinearLayoutManager(this)
        remarkAdapter.setList(remarkList)
        findViewById<RecyclerView>(R.id.rvRemark).adapter = remarkAdapter

        // The vertical price list shares the tiers loaded by getVipList with the three price
        // cards.
        findViewById<RecyclerView>(R.id.rvPrice).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvPrice).adapter = priceAdapter
        priceAdapter.setOnItemClickListener(object : MemberPriceAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, view: View) {
                // The tapped tier is copied into the shared fields before the lock check, so even
                // a tap that is skipped changes the selection used by the next order.
                mId = priceAdapter.data[pos].id
                mMoney = priceAdapter.data[pos].money
                mTime = priceAdapter.data[pos].day_time
                if (!operateLock.doing(view)) return
                showPopListView()
            }
        })

        click(findViewById<TextView>(R.id.vip_agreement)) {
            startActivity(Intent(this, MembershipAgreementActivity::class.java))
        }

        click(findViewById<TextView>(R.id.exchange_code_text)) {
            startActivity(Intent(this, MemberExchangeCodeActivity::class.java))
        }

        // Highlights the first card at startup; memberList is still empty here, so only the
        // visuals change and the default mId, mMoney and mTime stay.
        iniPrice(0)
        findViewById<LinearLayout>(R.id.lin_price1).setOnClickListener {
            iniPrice(0)
        }
        findViewById<LinearLayout>(R.id.lin_price2).setOnClickListener {
            iniPrice(1)
        }
        findViewById<LinearLayout>(R.id.lin_price3).setOnClickListener {
            iniPrice(2)
        }

        // In gate mode the skip link registers the user as a tourist before leaving; otherwise it
        // goes straight to MainActivity.
        click(findViewById<TextView>(R.id.tv_walk)) {
            if (login == "login") {
                getTourist()
            } else {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }

        }

        click(findViewById<CardView>(R.id.btExchange)) {
            // Input is trimmed, so a code of only spaces counts as empty and shows the prompt
            // instead of a request.
            val s = findViewById<EditText>(R.id.exchange_code).editableText.toString().trim()
            if (s.isNotEmpty()){
                //开始兑换
                getExchange(s)
            }else{
                showToastFailure("请输入兑换码")
            }

        }
    }

    /**
     * Sends the token, the build flavor as channel and the typed code; status 1 shows the server
     * result as success, any other status shows it as failure, and a network error shows 兑换失败.
     */
    private fun getExchange(s: String) {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("channel", APKVersionUtils.getFlavor())
        json.put("code", s)
        OkHttpUtils.getInstance().postJson(ApiConfig.getExchange, json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "用户详情 data:$data")
                    val userDetailBean:UserEdit = Gson().fromJson(data.toString(), UserEdit::class.java)
                    if (userDetailBean.status != 1) {
                        showToastFailure(userDetailBean.result)
                    } else {
                        showToastSuccess(userDetailBean.result)
                    }
                }
                override fun onError(meg: String?) {
                    showToastFailure("兑换失败")
                }
            })


    }


    /**
     * Marks the current token as a tourist with is_tourist 1; status 1 opens MainActivity, another
     * status keeps the user here, and a network error still opens MainActivity.
     */
    private fun getTourist() {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("is_tourist", 1)
        OkHttpUtils.getInstance().postJson(ApiConfig.getTourist, json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "用户详情 data:$data")
                    val userDetailBean:UserEdit = Gson().fromJson(data.toString(), UserEdit::class.java)
                    if (userDetailBean.status != 1) {
                        return
                    } else {
                        startActivity(Intent(this@MemberActivity, MainActivity::class.java))
                        finish()
                    }
                }
                override fun onError(meg: String?) {
                    startActivity(Intent(this@MemberActivity, MainActivity::class.java))
                    finish()
                }
            })


    }

    /**
     * Selects card i of the three price cards: the chosen card, its top and bottom parts are
     * marked selected, its price turns black and its saving text white, while the others get white
     * prices and price_bottom saving text.
     */
    fun iniPrice(i: Int) {
        when (i) {
            0 -> {
                findViewById<LinearLayout>(R.id.tvPrice1Bottom).setSelected(true)
                findViewById<LinearLayout>(R.id.tvPrice2Bottom).setSelected(false)
                findViewById<LinearLayout>(R.id.tvPrice3Bottom).setSelected(false)
                findViewById<LinearLayout>(R.id.tvPrice1Top).setSelected(true)

                findViewById<LinearLayout>(R.id.lin_price1).setSelected(true)
                findViewById<LinearLayout>(R.id.tvPrice2Top).setSelected(false)
                findViewById<LinearLayout>(R.id.tvPrice3Top).setSelected(false)

                findViewById<LinearLayout>(R.id.lin_price2).setSelected(false)
                findViewById<LinearLayout>(R.id.lin_price3).setSelected(false)

                findViewById<TextView>(R.id.tvPrice1)
                    .setTextColor(ContextCompat.getColor(this, R.color.black))
                findViewById<TextView>(R.id.tvPrice2)
                    .setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tvPrice3)
                    .setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tvContent1)
                    .setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tvContent2)
                    .setTextColor(ContextCompat.getColor(this, R.color.price_bottom))
                findViewById<TextView>(R.id.tvContent3)
                    .setTextColor(ContextCompat.getColor(this, R.color.price_bottom))
            }
            1 -> {
                findViewById<LinearLayout>(R.id.tvPrice1Bottom).setSelected(false)
                findViewById<LinearLayout>(R.id.tvPrice2Bottom).setSelected(true)
                findViewById<LinearLayout>(R.id.tvPrice3Bottom).setSelected(false)

                findViewById<LinearLayout>(R.id.lin_price1).setSelected(false)
                findViewById<LinearLayout>(R.id.lin_price2).setSelected(true)
                findViewById<LinearLayout>(R.id.lin_price3).setSelected(false)

                findViewById<LinearLayout>(R.id.tvPrice1Top).setSelected(false)
                findViewById<LinearLayout>(R.id.tvPrice2Top).setSelected(true)
                findViewById<LinearLayout>(R.id.tvPrice3Top).setSelected(false)
                findViewById<TextView>(R.id.tvPrice1)
                    .setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tvPrice2)
                    .setTextColor(ContextCompat.getColor(this, R.color.black))
                findViewById<TextView>(R.id.tvPrice3)
                    .setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tvContent1)
                    .setTextColor(ContextCompat.getColor(this, R.color.price_bottom))
                findViewById<TextView>(R.id.tvContent2)
                    .setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tvContent3)
                    .setTextColor(ContextCompat.getColor(this, R.color.price_bottom))

            }
            2 -> {
                findViewById<LinearLayout>(R.id.tvPrice1Bottom).setSelected(false)
                findViewById<LinearLayout>(R.id.tvPrice2Bottom).setSelected(false)
                findViewById<LinearLayout>(R.id.tvPrice3Bottom).setSelected(true)

                findViewById<LinearLayout>(R.id.lin_price1).setSelected(false)
                findViewById<LinearLayout>(R.id.lin_price2).setSelected(false)
                findViewById<LinearLayout>(R.id.lin_price3).setSelected(true)

                findViewById<LinearLayout>(R.id.tvPrice1Top).setSelected(false)
                findViewById<LinearLayout>(R.id.tvPrice2Top).setSelected(false)
                findViewById<LinearLayout>(R.id.tvPrice3Top).setSelected(true)
                findViewById<TextView>(R.id.tvPrice1)
                    .setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tvPrice2)
                    .setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tvPrice3)
                    .setTextColor(ContextCompat.getColor(this, R.color.black))
                findViewById<TextView>(R.id.tvContent1)
                    .setTextColor(ContextCompat.getColor(this, R.color.price_bottom))
                findViewById<TextView>(R.id.tvContent2)
                    .setTextColor(ContextCompat.getColor(this, R.color.price_bottom))
                findViewById<TextView>(R.id.tvContent3)
                    .setTextColor(ContextCompat.getColor(this, R.color.white))

            }

        }
        // Before the tier list loads, memberList is empty and the selection keeps its previous
        // values; after it loads, i must be a valid index into memberList.
        if (memberList.size != 0) {
            mId = memberList[i].id
            mMoney = memberList[i].money
            mTime = memberList[i].day_time
        }
    }

    /**
     * The three requests run independently, so their responses can arrive in any order.
     */
    override fun start() {
        getVipList()
        requestWalk()
        requestData()
    }


    /////请求会员列表
    @SuppressLint("SetTextI18n")
    private fun getVipList() {

        // Sends the token with the fixed app_id used by getChannel too; the response fills
        // memberList, the cards and the price list.
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("app_id", 431)
        OkHttpUtils.getInstance().postJson(ApiConfig.getVipList, json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "会员列表 data:$data")
                    val vipListBean:VipListResponse = Gson().fromJson(data.toString(), VipListResponse::class.java)
                    // A null data list leaves the page unchanged; a non-null list must hold at
                    // least three tiers, because the cards below read indexes 0, 1 and 2.
                    if (vipListBean.data != null) {

                        memberList = vipListBean.data


                        // Only the first response sets the default id; iniPrice(0) below then
                        // copies tier 0 again, so every response resets the selection to the first
                        // card.
                        if (state){
                            mId = vipListBean.data[0].id //默认
                            state =false
                        }

                        iniPrice(0)
                        // Cards show money and originalMoney through StringUtil.ifMoney with a ￥
                        // prefix, and the day count with 天, e.g. day_time 30 gives 30天.
                        findViewById<TextView>(R.id.tvPrice1).text =
                            "￥" + StringUtil.ifMoney(vipListBean.data[0].money)
                        findViewById<TextView>(R.id.tvPrice2).text =
                            "￥" + StringUtil.ifMoney(vipListBean.data[1].money)
                        findViewById<TextView>(R.id.tvPrice3).text =
                            "￥" + StringUtil.ifMoney(vipListBean.data[2].money)

                        findViewById<TextView>(R.id.tvRemark1).text =
                            vipListBean.data[0].day_time.toString()+"天"
                        findViewById<TextView>(R.id.tvRemark2).text =
                            vipListBean.data[1].day_time.toString()+"天"
                        findViewById<TextView>(R.id.tvRemark3).text =
                            vipListBean.data[2].day_time.toString()+"天"

                        findViewById<TextView>(R.id.original1).text =
                            "￥" + StringUtil.ifMoney(vipListBean.data[0].originalMoney)

                        findViewById<TextView>(R.id.original2).text =
                            "￥" + StringUtil.ifMoney(vipListBean.data[1].originalMoney)

                        findViewById<TextView>(R.id.original3).text =
                            "￥" + StringUtil.ifMoney(vipListBean.data[2].originalMoney)

                        val discount1 = StringUtil.ifMoney(vipListBean.data[0].originalMoney).toDouble() - StringUtil.ifMoney(vipListBean.data[0].money).toDouble()
                        val discount2 = StringUtil.ifMoney(vipListBean.data[1].originalMoney).toDouble() - StringUtil.ifMoney(vipListBean.data[1].money).toDouble()
                        val discount3 = StringUtil.ifMoney(vipListBean.data[2].originalMoney).toDouble() - StringUtil.ifMoney(vipListBean.data[2].money).toDouble()
                        findViewById<TextView>(R.id.tvContent1).text = "立省" + (discount1) + "元"
                        findViewById<TextView>(R.id.tvContent2).text = "立省" + (discount2) + "元"
                        findViewById<TextView>(R.id.tvContent3).text = "立省" + (discount3) + "元"
                        // The price list gets the same tier objects, so its item clicks read the
                        // same ids and prices as the cards.
                        priceAdapter.setList(vipListBean.data)
                        priceAdapter.notifyDataSetChanged()
                    }
                }
                override fun onError(meg: String?) {
                    LoggerUtil.d("test", "会员列表 meg:$meg")
                }
            })

    }


    /**
     * Applies server page settings; every section below is changed only when is_head is 1,
     * otherwise just the primary block is shown on a black background.
     */
    private fun requestWalk() {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        OkHttpUtils.getInstance().postJson(ApiConfig.getVipSet, json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    val vipSetBean = Gson().fromJson(data.toString(), VipSetBean::class.java)
                    if (vipSetBean.data != null) {
                        // Black is loaded into vipImg first so the header has a background even
                        // while the optional material image below is still loading.
                        if (vipSetBean.data.data.is_head == 1) {
                            findViewById<LinearLayout>(R.id.primary).visibility = View.VISIBLE

                            Glide.with(this@MemberActivity).load(R.color.black).into(
                                findViewById<ImageView>(
                                    R.id.vipImg
                                ))

                            // The skip link is shown only when both visit_id is positive and the
                            // visit object is present; its label comes from the server content.
                            if (vipSetBean.data.data.visit_id > 0 && vipSetBean.data.data.visit != null) {
                                findViewById<LinearLayout>(R.id.linWalk).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_walk).text =
                                    vipSetBean.data.data.visit.content
                            } else {
                                findViewById<LinearLayout>(R.id.linWalk).visibility = View.GONE
                            }

                            //背景图添加
                            if (vipSetBean.data.data.material_id > 0 && vipSetBean.data.data.material != null) {
                                // Background image is loaded from the material content when
                                // material_id is positive and material is present; otherwise the
                                // header stays black.
                                Glide.with(this@MemberActivity)
                                    .load(vipSetBean.data.data.material.content).into(
                                        findViewById<ImageView>(
                                            R.id.vipImg
                                        ))
                            } else {
                                Glide.with(this@MemberActivity).load(R.color.black).into(
                                    findViewById<ImageView>(
                                        R.id.vipImg
                                    ))
                            }
                            //头部文案
                            if (vipSetBean.data.data.is_top > 0 && vipSetBean.data.data.top != null) {
                                // Top text shows only when is_top is positive and top is present;
                                // otherwise the view is removed from layout with GONE.
                                findViewById<TextView>(R.id.head_text).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.head_text).text =
                                    vipSetBean.data.data.top.content
                            } else {
                                findViewById<TextView>(R.id.head_text).visibility = View.GONE
                            }

                            //是否显示兑换码
                            if (vipSetBean.data.data.is_exchange > 0) {
                                // A positive is_exchange shows both the agreement row and the code
                                // input row; zero or negative hides both together.
                                val isShow = vipSetBean.data.data.is_exchange
                                findViewById<LinearLayout>(R.id.lin_agreement).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.linCode).visibility = View.VISIBLE
                            } else {
                                findViewById<LinearLayout>(R.id.lin_agreement).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.linCode).visibility = View.GONE
                            }


                            // Toolbar title comes from head content when head_id is positive and
                            // head is present, else it falls back to VIP.
                            if (vipSetBean.data.data.head_id > 0 && vipSetBean.data.data.head != null) {
                                findViewById<TextView>(R.id.toolbar_vip).text =
                                    vipSetBean.data.data.head.content
                            } else {
                                findViewById<TextView>(R.id.toolbar_vip).text = "VIP"
                            }


                            // Server remarks replace the defaults entirely; a missing remark block
                            // hides the whole remarks section instead of keeping the defaults.
                            if (vipSetBean.data.data.remark_id > 0 && vipSetBean.data.data.remark != null) {
                                findViewById<LinearLayout>(R.id.lvRemarks).visibility = View.VISIBLE
                                remarkList.clear()
                                for (i in 0 until vipSetBean.data.data.remark.content.size) {
                                    // Each content element is cast with as String, so a non-string
                                    // element throws a ClassCastException inside this callback.
                                    remarkList.add(
                                        PublicBean(
                                            i,
                                            vipSetBean.data.data.remark.content[i] as String
                                        )
                                    )
                                }
                                remarkAdapter.setList(remarkList)
                                remarkAdapter.notifyDataSetChanged()
                            } else {
                                findViewById<LinearLayout>(R.id.lvRemarks).visibility = View.GONE
                            }
                        } else {
                            // With is_head not 1 the primary block is still shown, with the plain
                            // black header and the layout defaults for the other sections.
                            findViewById<LinearLayout>(R.id.primary).visibility = View.VISIBLE
                            Glide.with(this@MemberActivity).load(R.color.black).into(
                                findViewById<ImageView>(
                                    R.id.vipImg
                                ))
                        }
                    }
                }
                override fun onError(meg: String?) {
                    LoggerUtil.d("test", "获取支付信息 meg:$meg")
                }
            })
    }


    ///请求支付
    private fun requestData() {

        // Sends the token and the build flavor as code; the response supplies channel[0], which
        // holds the payment switches, merchant types and discount.
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("code", APKVersionUtils.getFlavor())
        OkHttpUtils.getInstance().postJson(ApiConfig.getVipData, json.toString(),
            object : OkHttpUtils.HttpCallBack {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "支付数据 data:$data")
                    // A null parse returns early, leaving vipDataBean as it was, or unassigned on
                    // first load.
                    val payDataBean: PayDataBean? = Gson().fromJson(data.toString(), PayDataBean::class.java)
                    if (payDataBean == null) return

                    // Only storage happens here; the channel data is read later when the popup
                    // opens and when getConfig routes the order.
                    vipDataBean = payDataBean

                }

                override fun onError(meg: String?) {
                    LoggerUtil.d("test", "支付数据 meg:$meg")
                }
            })
    }


    /**
     * Response handler for getOrder; pay types 1 and 2 both pass the parsed order data to
     * paymentInformation, any other value of b does nothing, and errors are only logged.
     */
    internal inner class GetOrderCallback(var b: Int, var activity: MemberActivity) :
        OkHttpUtils.HttpCallBack {
        override fun onSuccess(data: JSONObject) {
            LoggerUtil.d("test", "获取订单号+++++ data:$data")
            val payItem = Gson().fromJson(data.toString(), PayItem::class.java)
            when (b) {
                1 -> if (payItem != null) {
                    paymentInformation(payItem.data)
                }
                2 -> if (payItem != null) {
                    paymentInformation(payItem.data)
                }
            }
        }

        override fun onError(meg: String?) {
            LoggerUtil.d("test", "获取订单号 meg:$meg")
        }

    }

    /**
     * Response handler for getOrderList: a message_code of 0 continues to getChannel only when the
     * returned data contains s, any other message_code continues to getChannel directly, and a
     * null parse or network error shows 充值失败！.
     */
    private inner class GetOrderListCallback(
        var s: String,
        var activity: MemberActivity,
        var id: Int
    ) :
        OkHttpUtils.HttpCallBack {
        override fun onSuccess(data: JSONObject) {
            LoggerUtil.d("test", "返回支付方式+++++++" + data.toString())
            val weChatPay = Gson().fromJson(data.toString(), WeChatPay::class.java)
            if (weChatPay != null) {
                if (0 == weChatPay.message_code) {
                    if (weChatPay.data.contains(s)) {
                        getChannel()
                    } else {
                        showToastFailure("充值失败！")
                    }
                } else {
                    getChannel()
                }
            } else {
                showToastFailure("充值失败！")
            }
        }

        override fun onError(meg: String?) {
            showToastFailure("充值失败！")
            LoggerUtil.d("test", "支付数据 meg:$meg")
        }
    }

    /**
     * Response handler for payItem; a parsed PayItem goes to paymentInformation, and a network
     * error shows 充值失败！ after logging.
     */
    private inner class PayItemCallback(
        var s: String?,
        var activity: MemberActivity,
        var b: Int
    ) :
        OkHttpUtils.HttpCallBack {
        override fun onSuccess(data: JSONObject) {
            LoggerUtil.d("test", "获取订单信息+++++ data:$data")
            val payItem = Gson().fromJson(data.toString(), PayItem::class.java)
            if (payItem != null) {
                paymentInformation(payItem.data)
            }
        }

        override fun onError(meg: String?) {
            LoggerUtil.d("test", "获取订单信息 meg:$meg")
            showToastFailure("充值失败！")
        }
    }


    /**
     * Shows the loading indicator, then reads pay_status of the first channel; known statuses pass
     * that status string with the current mId and mMoney to getOrderList.
     */
    private fun getChannel() {
        showLoading()
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("app_id", 431)
        json.put("code", APKVersionUtils.getFlavor())
        OkHttpUtils.getInstance().postJson(ApiConfig.getChannel, json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    val channelBean: ChannelBean = Gson().fromJson(data.toString(), ChannelBean::class.java)
                    if (channelBean.data != null) {
                        // Only channel 0 is considered; a status outside the listed strings
                        // matches no branch, so nothing further happens and the loading indicator
                        // stays up.
                        when (channelBean.data[0].pay_status) {
                            "alipay" -> getOrderList(mId, mMoney, "alipay")
                            "reapal" -> getOrderList(mId, mMoney, "reapal")
                            "primeval" -> getOrderList(mId, mMoney, "primeval")
                            "sandH5" -> getOrderList(mId, mMoney, "sandH5")
                            "sand" -> getOrderList(mId, mMoney, "sand")
                            "sxy" -> getOrderList(mId, mMoney, "sxy")
                            "false" -> {
                                // The status "false" stops recharge with a toast and hides the
                                // loading indicator, the same as a null data list below.
                                toast(this@MemberActivity, "暂停会员充值业务！")
                                hideLoading()
                            }
                        }
                    } else {
                        toast(this@MemberActivity, "暂停会员充值业务！")
                        hideLoading()
                    }

                }

                // Network errors hide the indicator without a message.
                override fun onError(meg: String?) {
                    LoggerUtil.d("test", "获取支付信息 meg:$meg")
                    hideLoading()
                }

            })
    }

    ///判断是否可以支付 不能就提示
    internal fun getConfig(b: Int, type: String) {
        // b is the pay type chosen in the popup, 1 for WeChat and 2 for Alipay, and type is the
        // matching merchant string from channel 0.
        showLoading()
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("type", type)
        // The logged copy is parsed from the JSON text and has token removed, so the token is not
        // written to the log.
        LoggerUtil.d("test", "配置信息 json:${JSONObject(json.toString()).apply { remove("token") }}")
        OkHttpUtils.getInstance().postJson(ApiConfig.getConfig, json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "配置信息+++++ data:$data")
                    val configBean = Gson().fromJson(data.toString(), ConfigBean::class.java)
                    hideLoading()
                    // A null parse keeps any earlier config; routing below still runs, so
                    // paymentInformation then depends on a config from a previous call.
                    if (configBean != null) config = configBean
                    // The route depends on the merchant string: for WeChat only primeval goes
                    // through getOrder, for Alipay primeval and alipay both do, and every other
                    // merchant goes through payItem.
                    when (b) {
                        1 ->                             //微信
                            if (vipDataBean.channel[0].pay_wx == "primeval") {
                                // For example pay_wx primeval with b 1 requests getOrder(mId,
                                // "primeval", 1); pay_wx of any other value calls payItem instead.
                                getOrder(mId, vipDataBean.channel[0].pay_wx, b)
                            } else {
                                payItem(mId, vipDataBean.channel[0].pay_wx, b)
                            }


                        2 ->                             //支付宝
                            if (vipDataBean.channel[0].pay_ali == "primeval") {
                                // Same rule as above with pay_ali, except alipay also takes the
                                // getOrder route.
                                getOrder(mId, vipDataBean.channel[0].pay_ali, b)
                            } else if (vipDataBean.channel[0].pay_ali == "alipay") {
                                getOrder(mId, vipDataBean.channel[0].pay_ali, b)
                            } else {
                                payItem(mId, vipDataBean.channel[0].pay_ali, b)
                            }


                        else -> showToastFailure("已暂停支付业务")
                    }
                }

                override fun onError(meg: String?) {
                    hideLoading()
                }

            })
    }

    /*****
     * 返回支付方式
     */
    private fun getOrderList(id: Int, money: String, s: String) {
        // Only the token is posted; id and money are not sent, and s and id go to
        // GetOrderListCallback, which compares s with the returned pay types.
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        // Token is removed from the logged copy, as in getConfig.
        LoggerUtil.d("test", "获取支付信息 json:${JSONObject(json.toString()).apply { remove("token") }}")
        OkHttpUtils.getInstance().postJson(ApiConfig.getPayType, json.toString(),
            GetOrderListCallback(s, this, id))
    }


    ///获取支付宝以及微信等需要的关键参数
    internal fun payItem(id: Int, merchant_type: String?, pay_type: Int) {
        // Hides the indicator shown by getConfig before this request is sent, so no loading shows
        // while it runs.
        hideLoading()
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("merchant_type", merchant_type)
        json.put("pay_type", pay_type)
        // terminal_info joins IMEI and MAC with an underscore, then a slash, then serial number
        // and pseudo id with an underscore, e.g. A_B/C_D.
        json.put(
            "terminal_info",
            MacUtil.getIMEI(this) + "_" + MacUtil.getMac(this) + "/" + MacUtil.getSerialNumber() + "_" + MacUtil.getUniquePsuedoID()
        )
        // level_id carries the selected tier id, and ip is the local device address from MacUtil.
        json.put("level_id", id)
        json.put("ip", MacUtil.getlocalIp())
        LoggerUtil.d("test", "获取订单信息 json:${JSONObject(json.toString()).apply { remove("token") }}")
        // merchant_type and pay_type are handed to PayItemCallback along with the request.
        OkHttpUtils.getInstance().postJson(ApiConfig.setPayItem, json.toString(),
            PayItemCallback(merchant_type, this, pay_type))
    }


    ///获取订单信息
    internal fun getOrder(id: Int, merchant_type: String?, pay_type: Int) {
        // Posts token, level_id, merchant_type and pay_type; the response is handled by
        // GetOrderCallback with pay_type as its branch value.
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("level_id", id)
        json.put("merchant_type", merchant_type)
        json.put("pay_type", pay_type)
        LoggerUtil.d("test", "获取订单信息+++++++++ json:${JSONObject(json.toString()).apply { remove("token") }}")
        OkHttpUtils.getInstance().postJson(ApiConfig.getOrder, json.toString(),
            GetOrderCallback(pay_type, this))
    }


    @SuppressLint("SetTextI18n")
    private fun showPopListView() {
        // Dims the window behind the popup; the dismiss listener restores full opacity, so every
        // dismissal path undoes this.
        bgAlpha(0.5f) //弹出半透明背景

        val contentView: View =
            LayoutInflater.from(this).inflate(R.layout.template_order_payment_method, null)
        // A fresh inflation of the activity layout is used only as the anchor passed to
        // showAtLocation at the bottom edge.
        val rootView: View = LayoutInflater.from(this).inflate(R.layout.activity_member, null)
        // Local choice shared by the click lambdas below: 1 WeChat, 2 Alipay, 3 neither; the
        // confirm button reads it when tapped.
        var payType = 3
        //支付类型 微信 1       支付宝 2       暂停支付 3
        contentView.findViewById<TextView>(R.id.op_time).text = "$mTime" + "天会员"
        // Discount and price text come from channel 0 of vipDataBean and the selected mMoney, so
        // both must be set before the popup opens.
        contentView.findViewById<TextView>(R.id.op_pay_reduction).text =
            "立减" + vipDataBean.channel[0].discount + "元"
        contentView.findViewById<TextView>(R.id.op_original_price).text =
            "¥" + StringUtil.ifMoney(mMoney)

        contentView.findViewById<TextView>(R.id.op_original_price).paint.isAntiAlias = true//抗锯齿
        contentView.findViewById<TextView>(R.id.op_original_price).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG //中间横线
        val screenHeight: Double = Util.getScreenHeight(this).toDouble()

        // Popup height is half the screen height, e.g. a 2400 pixel screen gives 1200.
        val h = (screenHeight * 0.5).toInt()
        // showAtLocation returns the popup itself, which the close and confirm handlers use to
        // dismiss it.
        val product_menu: CustomPopWindow = CustomPopWindow.PopupWindowBuilder(this)
            .setView(contentView)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, h) //显示大小
            .setOnDissmissListener(PopupWindow.OnDismissListener {
                bgAlpha(1f) //弹出时背景半透明，消失时背景透明
            })
            .setAnimationStyle(R.style.PopAnimation).create()
            .showAtLocation(rootView, Gravity.BOTTOM, 0, 0)

        // When WeChat is enabled its row and the divider show and the struck-through original
        // price is hidden; the Alipay block below can show that price again.
        if (vipDataBean.channel[0].is_pay_wx == 1) {
            contentView.findViewById<ImageView>(R.id.op_weChat_payment).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).visibility =
                View.VISIBLE
            contentView.findViewById<View>(R.id.op_line).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.op_original_price).visibility = View.GONE


        } else {
            contentView.findViewById<ImageView>(R.id.op_weChat_payment).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).visibility =
                View.GONE
            contentView.findViewById<View>(R.id.op_line).visibility = View.GONE
        }

        // Alipay, when enabled, is preselected over WeChat and shows the discounted amount, so
        // payType starts at 2 whenever is_pay_ali is 1.
        if (vipDataBean.channel[0].is_pay_ali == 1) {
            payType = 2
            contentView.findViewById<ImageView>(R.id.op_aliPay).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.op_aliPay_item).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.op_original_price).visibility = View.VISIBLE
            //减去优惠金额
            val agrees =
                mMoney.toDouble() - vipDataBean.channel[0].discount.toDouble()
            // For example mMoney 30 and discount 5 give 25.0, passed through ifMoney for the
            // button and price labels.
            contentView.findViewById<Button>(R.id.op_button).text =
                "支付宝支付：" + StringUtil.ifMoney(agrees.toString()) + "元"
            contentView.findViewById<TextView>(R.id.op_price).text =
                StringUtil.ifMoney(agrees.toString())

            contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected = true
        } else {
            contentView.findViewById<ImageView>(R.id.op_aliPay).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.op_aliPay_item).visibility = View.GONE
            contentView.findViewById<View>(R.id.op_line).visibility = View.GONE
            // WeChat is used only when Alipay is off, and it charges the full mMoney with no
            // discount; with both off the button reads 暂停支付业务 and payType stays 3.
            if (vipDataBean.channel[0].is_pay_wx == 1) {
                payType = 1
                contentView.findViewById<Button>(R.id.op_button).text =
                    "微信支付：" + StringUtil.ifMoney(mMoney) + "元"
                contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = true
                contentView.findViewById<TextView>(R.id.op_price).text =
                    StringUtil.ifMoney(mMoney)
            } else {
                contentView.findViewById<Button>(R.id.op_button).text = "暂停支付业务"
                payType = 3
            }
        }

        // Closing through this row triggers the dismiss listener, which restores the background
        // alpha.
        click(contentView.findViewById<LinearLayout>(R.id.op_pay_close)) {
            product_menu.dissmiss()
        }
        // Choosing Alipay recomputes the discounted amount from the current mMoney and channel
        // discount, as in the setup above.
        click(contentView.findViewById<LinearLayout>(R.id.op_aliPay_item)) {
            contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected = true
            contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = false
            payType = 2
            val agrees =
                mMoney.toDouble() - vipDataBean.channel[0].discount.toDouble()
            contentView.findViewById<Button>(R.id.op_button).text =
                "支付宝支付：" + StringUtil.ifMoney(agrees.toString()) + "元"
            contentView.findViewById<TextView>(R.id.op_price).text =
                StringUtil.ifMoney(agrees.toString())
        }
        // Choosing WeChat shows the undiscounted mMoney.
        click(contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item)) {
            contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = true
            contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected = false
            payType = 1
            contentView.findViewById<Button>(R.id.op_button).text =
                "微信支付：" + StringUtil.ifMoney(mMoney) + "元"
            contentView.findViewById<TextView>(R.id.op_price).text =
                StringUtil.ifMoney(mMoney)
        }

        // The popup is dismissed before the config request, so the loading indicator from
        // getConfig shows on the page itself.
        contentView.findViewById<Button>(R.id.op_button)?.let {
            click(it) {
                product_menu.dissmiss()
                // payType 3, or any other value, never reaches the server and only shows 已暂停支付业务.
                when (payType) {
                    1 -> getConfig(payType, vipDataBean.channel[0].pay_wx)
                    2 -> getConfig(payType, vipDataBean.channel[0].pay_ali)
                    else -> showToastFailure("已暂停支付业务")
                }
            }
        }
    }


    /**
     * Copies the order fields from the server into one JSON object, adds settings from config, and
     * passes its text to PayUtil.CashierPay.
     */
    internal fun paymentInformation(payExtraBean: PayItem.Data) {
        // Fields are added one by one, and the cashier call sits outside the try, so it receives
        // whatever fields were added before any exception.
        val extra: JSONObject = JSONObject()
        try {
            extra.put("version", payExtraBean.version)
            extra.put("sign_type", "MD5")
            extra.put("mer_no", payExtraBean.mer_no)
            extra.put("mer_key", payExtraBean.mer_key)
            extra.put("mer_order_no", payExtraBean.mer_order_no)
            extra.put("create_time", payExtraBean.create_time)


            extra.put("expire_time", payExtraBean.expire_time)
            extra.put("order_amt", payExtraBean.order_amt)
            extra.put("notify_url", payExtraBean.notify_url)
            extra.put("return_url", payExtraBean.return_url)
            extra.put("create_ip", payExtraBean.create_ip)
            extra.put("goods_name", payExtraBean.goods_name)
            extra.put("store_id", payExtraBean.store_id)
            extra.put("product_code", payExtraBean.product_code)
            extra.put("clear_cycle", payExtraBean.clear_cycle)
            val obj: JSONObject = JSONObject()
            // pay_extra is forwarded as the server sent it.
            extra.put("pay_extra", payExtraBean.pay_extra)
            // config must already be assigned by getConfig, or reading it throws.
            obj.put("mer_app_id", config.mer_app_id)
            obj.put("openid", config.openid)
            obj.put("buyer_id", config.buyer_id)
            obj.put("wx_app_id", config.wx_app_id)
            obj.put("gh_ori_id", config.gh_ori_id)
            obj.put("path_url", config.path_url)
            obj.put("miniProgramType", config.miniProgramType)
            extra.put("accsplit_flag", config.accsplit_flag)
            extra.put("jump_scheme", config.jump_scheme)
            extra.put("activity_no", config.activity_no)
            extra.put("benefit_amount", config.benefit_amount)
            val signKey = config.signKey
            //以下是参与签名的参数
            val signMap: MutableMap<String, String> = HashMap()
            signMap["version"] = extra.getString("version")
            signMap["mer_no"] = extra.getString("mer_no")
            signMap["mer_key"] = extra.getString("mer_key")
            signMap["mer_order_no"] = extra.getString("mer_order_no")
            signMap["create_time"] = extra.getString("create_time")
            signMap["order_amt"] = extra.getString("order_amt")
            signMap["notify_url"] = extra.getString("notify_url")
            signMap["create_ip"] = extra.getString("create_ip")
            signMap["store_id"] = extra.getString("store_id")
            signMap["pay_extra"] = extra.getString("pay_extra")
            signMap["accsplit_flag"] = extra.getString("accsplit_flag")
            signMap["sign_type"] = extra.getString("sign_type")
            if (!TextUtils.isEmpty(extra.optString("activity_no"))) {
                signMap["activity_no"] = extra.getString("activity_no")
            }
            if (!TextUtils.isEmpty(extra.optString("benefit_amount"))) {
                signMap["benefit_amount"] = extra.getString("benefit_amount")
            }
            val sortedMap: List<Map.Entry<String, String>> = MD5Utils.sortMap(signMap)
            val buffer = StringBuilder()
            for ((key, value) in sortedMap) {
                val k = key
                val v = value
                buffer.append(k).append("=").append(v).append("&")
            }
            buffer.append("key").append("=").append(signKey).toString()
            // The sign placed in the order is the one supplied by the server with the order data.
            extra.put("sign", payExtraBean.sign)
            extra.toString()
        } catch (e: Exception) {
            e.stackTrace
        }
        // The final JSON text is passed to the cashier together with this activity as its context.
        PayUtil.CashierPay(this, extra.toString())
    }


    //微信支付
    internal fun wxPay(wechatInfo: WeChatBean) {
        val api: IWXAPI
        // The API is created with the appId from the server data and without signature checking,
        // as the false argument requests.
        api = WXAPIFactory.createWXAPI(this, wechatInfo.data.appId, false)
        // Payment is requested only when the installed WeChat reports an API level of at least
        // PAY_SUPPORTED_SDK_INT; otherwise the method returns silently.
        if (api.wxAppSupportAPI >= Build.PAY_SUPPORTED_SDK_INT) {
            try {
                val request = PayReq()
                request.appId = wechatInfo.data.appId
                request.partnerId = wechatInfo.data.partnerId
                request.prepayId = wechatInfo.data.prepayId
                request.nonceStr = wechatInfo.data.nonceStr
                request.timeStamp = wechatInfo.data.timeStamp
                request.packageValue = wechatInfo.data.packageValue
                request.sign = wechatInfo.data.sign
                // Every request field except extData comes from the server data, so they must
                // match what the server prepared for the order.
                request.extData = "app data" // optional
                showToastSuccess("正在为你调起支付")
                api.sendReq(request)
            } catch (e: Exception) {
                showToastFailure("异常：" + e.message)
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating this field, the main
     * thread for an activity, so executePay results arrive there; only messages whose what equals
     * SDK_PAY_FLAG are inspected.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked") val resultInfo =
                    (msg.obj as Map<String, String>).get("result") as String?
            }
        }
    }


    /****
     * 支付宝支付
     */
    internal fun executePay(orderInfoStr: String) {
        // payV2 blocks until the Alipay flow ends, so it runs on a separate thread, and true asks
        // the SDK to show its own loading view.
        val payRunnable = Runnable {
            val alipay = PayTask(this@MemberActivity)
            val result = alipay.payV2(orderInfoStr, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // A new thread is started per call; the result map reaches mHandler as msg.obj.
        val payThread = Thread(payRunnable)
        payThread.start()
    }


    //拉起微信小程序支付
    private fun startWxPay(activity: Context, entity: OrderInfo) {
        // Opens a WeChat mini program with the ids carried in OrderInfo; registerApp is called
        // first with the same appId.
        val appId = entity.wxAppId
        val api: IWXAPI = WXAPIFactory.createWXAPI(activity, appId)
        api.registerApp(appId)
        val req = WXLaunchMiniProgram.Req()
        req.userName = entity.ghOriId
        // The path is plain concatenation, e.g. pathUrl pages/pay? with tokenId abc gives
        // pages/pay?token_id=abc, so pathUrl must already end in a separator.
        req.path = entity.pathUrl + "token_id=" + entity.tokenId
        // miniProgramType must be present and numeric: a null value throws at the !! and a
        // non-number throws in toInt.
        val miniProgramType: String = entity.miniProgramType!!
        req.miniprogramType = miniProgramType.toInt()
        api.sendReq(req)
    }


    /**
     * Routes results for the two request codes; a null intent or a result other than RESULT_OK
     * ends here without any message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == PAY_CODE) {
                // The extra must hold an OrderInfo, or the cast throws.
                val orderInfo: OrderInfo = data.getSerializableExtra("orderInfo") as OrderInfo
                // A non-empty tokenId means the payment continues in a WeChat mini program through
                // startWxPay.
                if (!TextUtils.isEmpty(orderInfo.tokenId)) {
                    startWxPay(this, orderInfo)
                } else if (TextUtils.isEmpty(orderInfo.tradeNo) && TextUtils.isEmpty(orderInfo.sandTn)) {
                    TextUtils.isEmpty(orderInfo.tradeUrl)
                }
            } else if (requestCode == UNION_CODE) {
                // Missing extras end handling without a dialog.
                val bundle: Bundle = data.extras ?: return
                val resultMessage = bundle.getString("pay_result")
                // Defaults to 支付异常 when pay_result is missing; success, fail and cancel are
                // matched ignoring case, e.g. SUCCESS gives 支付成功.
                var message = "支付异常"
                if (resultMessage != null) {
                    message = if (resultMessage.equals("success", ignoreCase = true)) {
                        "支付成功"
                    } else if (resultMessage.equals("fail", ignoreCase = true)) {
                        "支付失败"
                    } else if (resultMessage.equals("cancel", ignoreCase = true)) {
                        "用户取消支付"
                    } else {
                        "支付异常"
                    }
                }
                // The result is shown in a dialog whose only button dismisses it.
                val builder: android.app.AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setMessage(message)
                builder.setInverseBackgroundForced(true)
                builder.setNegativeButton("确定",
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                builder.create().show()
            }
        }
    }


    /**
     * 外部scheme启动APP时接收回调参数
     */
    override fun onNewIntent(intent: Intent) {
        // When the app is reopened through an intent, the gate mode rechecks membership just as
        // onResume does.
        super.onNewIntent(intent)
        val uri = intent.data
        if (login == "login") {
            getUserDetail()
        }
        if (uri != null) {
            val payResultCode = uri.getQueryParameter("payCode")
        }
    }


    /**
     * Runs the soft keyboard check on every touch, then dispatches normally so views still get the
     * event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        KeyBoardUtils.isSoftInputShow(this)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * System back follows the same rule as the toolbar back button: gate mode clears the token and
     * returns to LoginActivity.
     */
    override fun onBackPressed() {
        if (login == "login") {
            SaveUtil.token = null
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        } else {
            finish()
        }
    }



}

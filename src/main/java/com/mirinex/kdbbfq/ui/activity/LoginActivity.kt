/*
 * Runs a phone-number login screen in which an SMS code is requested and then exchanged, together
 * with the returned message id, for a session token. A tap on tvValidation calls getValidation,
 * which stores msg_id and starts the 60-second TimeCount; a tap on tvValidationLogin then calls
 * getValidationLogin, which sends that msg_id back with the phone and code. On success the token
 * goes to SaveUtil, and the response's channel status and user fields decide whether
 * MemberActivity or MainActivity opens. getChannel and getUserDetail apply the same member-page
 * rule through two separate requests, and requestFast logs in with the token field alone.
 */
package com.mirinex.kdbbfq.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.api.ApiConfig
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.bean.ChannelBean
import com.mirinex.kdbbfq.bean.LoginResponse
import com.mirinex.kdbbfq.bean.UserDetailBean
import com.mirinex.kdbbfq.bean.ValidationResponse
import com.mirinex.kdbbfq.utils.APKVersionUtils
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.mirinex.kdbbfq.utils.StatusBarUtil2
import com.mirinex.kdbbfq.utils.click
import com.mirinex.kdbbfq.utils.isNotNull
import com.mirinex.kdbbfq.utils.toast
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONObject

class LoginActivity : BaseModuleActivity() {

    /**
     * Message id from the last successful code request; getValidationLogin sends it, so the server
     * can match the typed code to that request.
     */
    private var msg_id: String = ""
    private var token: String = ""
    /**
     * Resend countdown for tvValidation; initData creates it, and each later use goes through a
     * safe call.
     */
    private var time: TimeCount? = null

    override fun onResume() {
        super.onResume()
        // Calls the finish callback directly, which only restores the button's text and
        // clickable/enabled state; the underlying CountDownTimer is stopped only by cancel in
        // onDestroy.
        time?.onFinish()
    }

    override fun onPause() {
        super.onPause()
        time?.onFinish()
    }

    override fun onDestroy() {
        super.onDestroy()
        time?.cancel()
    }

    override fun initData() {
        // 60000 ms total with a 1000 ms tick gives a 60-second resend lock, updated once per
        // second.
        time = TimeCount(60000, 1000)//构造CountDownTimer对象
    }

    override fun initView() {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        StatusBarUtil2.with(this)
            .init()
        setTop("")
        // status1Layout and status2Layout are two panes of one screen; the back image returns to
        // the first pane and tvMsg opens the second.
        toolbar_left_image_back.click {
            status1Layout.visibility = View.VISIBLE
            status2Layout.visibility = View.GONE
            toolbar_left_image_back.visibility = View.VISIBLE
        }
        toolbar_left_image_back?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back))
        // Hidden on the first pane; it becomes visible only after one of the pane-switch handlers
        // has run.
        toolbar_left_image_back.visibility = View.GONE
        // Toggles the agreement tick mark; checkSelect reads this visibility as the agreement
        // state.
        selectLayout.click {
            if (ivSelect.visibility == View.VISIBLE) {
                ivSelect.visibility = View.GONE
            } else {
                ivSelect.visibility = View.VISIBLE
            }
        }

        tvMsg.click {
            status1Layout.visibility = View.GONE
            status2Layout.visibility = View.VISIBLE
            toolbar_left_image_back.visibility = View.VISIBLE
        }

        tvUserRegister.click {
            var intent = Intent(this, RegisterActivity::class.java)
            startActivity(intent)
        }

        tvPrivate.click {
            var intent = Intent(this, PrivacyActivity::class.java)
            startActivity(intent)
        }

        tvValidation.click {
            var phone = etPhone.text.toString()
            // Only the length of the trimmed text is checked, so any 11-character input,
            // surrounding spaces removed, passes, with no test for digits.
            if (phone.trim().length == 11) {
                getValidation()
            } else {
                toast(this, "请输入正确的手机号")
            }
        }

        tvValidationLogin.click {
            // The loading indicator is shown only when the request is actually sent; both
            // callbacks of getValidationLogin hide it again.
            if (checkSelect()) {
                showLoading()
                getValidationLogin()
            } else {
                toast(this, "请勾选协议")
            }

        }
    }

    /**
     * Builds the JSON body from the phone and code fields, the stored msg_id and the build flavor,
     * then routes the user based on the parsed LoginResponse.
     */
    private fun getValidationLogin() {
        var json = JSONObject()
        json.put("app_id", 431)
        var phone = etPhone.text.toString()
        json.put("mobile", phone.trim())
        var validation = etValidation.text.toString()
        json.put("code", validation.trim())
        json.put("msg_id", msg_id)
        json.put("channel", APKVersionUtils.getFlavor())
        LoggerUtil.d("test", "请求验证码登录 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.validationLogin,
            json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "请求验证码登录 data")
                    var g = Gson()
                    var loginBean = g.fromJson(data.toString(), LoginResponse::class.java)
                    // Status 1 means success; -1, -2, -4 and -6 each show a failure toast, and any
                    // other status shows nothing and leaves the screen as it is.
                    when (loginBean.status) {
                        1 -> {
                            SaveUtil.setToken(
                                loginBean.token
                            )
                            if (!loginBean.channel.isNullOrEmpty()) {
                                // Only the first channel entry counts. A status with no branch
                                // here (neither 1 nor -1) opens no screen even though the token
                                // has already been saved.
                                when (loginBean.channel[0].status) {
                                    1 -> {
                                        // The member page opens only when the user has no
                                        // member_time, is_tourist is not 1 and login_num is at
                                        // most the channel's status_num; for example, login_num 2
                                        // with status_num 3 opens MemberActivity, and login_num 4
                                        // opens MainActivity.
                                        if (loginBean.user == null) {
                                            var intent = Intent(this@LoginActivity, MainActivity::class.java)
                                            startActivity(intent)
                                            finish()
                                        } else if (loginBean.user.member_time == null && loginBean.user.login_num <= loginBean.channel[0].status_num
                                            && Integer.valueOf(loginBean.user.is_tourist) != 1
                                        ) {
                                            //展示充值页面
                                            var intent = Intent(this@LoginActivity, MemberActivity::class.java)
                                            // The "login" extra lets MemberActivity tell that it
                                            // was opened straight from login.
                                            intent.putExtra("login", "login")
                                            startActivity(intent)
                                            finish()
                                        } else {
                                            var intent = Intent(this@LoginActivity, MainActivity::class.java)
                                            startActivity(intent)
                                            finish()
                                        }
                                    }
                                    -1 -> {
                                        //直接进入
                                        var intent = Intent(this@LoginActivity, MainActivity::class.java)
                                        startActivity(intent)
                                        finish()
                                    }
                                }
                            } else {
                                //直接进入
                                var intent = Intent(this@LoginActivity, MainActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                        }
                        -1 -> showToastFailure("请重新获取验证码")
                        -2 -> showToastFailure("验证码输入错误")
                        -4 -> showToastFailure("验证失败")
                        -6 -> showToastFailure("登录失败")
                    }
                    // Runs after every status branch, including the ones that have already called
                    // finish().
                    hideLoading()
                }

                override fun onError(meg: String?) {
                    hideLoading()
                    LoggerUtil.d("test", "请求验证码登录 meg:$meg")
                }
            })
    }

    /**
     * Applies the same member-page rule as getValidationLogin, but reads the user fields from a
     * separate detail request and takes the login limit from the caller, here getChannel's
     * statusNum.
     */
    private fun getUserDetail(loginNum: Int) {
        var json = JSONObject()
        json.put("token", SaveUtil.getToken())
        LoggerUtil.d("test", "用户详情 json")
        OkHttpUtils.getInstance().postJson(ApiConfig.getUserDetail,
            json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "用户详情 data:$data")
                    var g = Gson()
                    var loginBean = g.fromJson(data.toString(), UserDetailBean::class.java)
                    // With no user data, or on a request error, the user goes straight to
                    // MainActivity, so every response path leaves this screen.
                    if (loginBean.data == null) {
                        var intent = Intent(this@LoginActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else if (loginBean.data.member_time == null && loginBean.data.login_num <= loginNum && Integer.valueOf(
                            loginBean.data.is_tourist
                        ) != 1
                    ) {
                        //展示充值页面
                        var intent = Intent(this@LoginActivity, MemberActivity::class.java)
                        intent.putExtra("login", "login")
                        startActivity(intent)
                        finish()
                    } else {
                        var intent = Intent(this@LoginActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }

                override fun onError(meg: String?) {
                    var intent = Intent(this@LoginActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            })
    }

    /**
     * Looks up the channel's member-page setting using the saved token and the channel name from
     * the manifest, then either defers to getUserDetail or opens MainActivity.
     */
    private fun getChannel() {
        var json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("app_id", 431)
        json.put("code", getChannelName())
        LoggerUtil.d("test", "获取支付信息+++++ json")
        OkHttpUtils.getInstance().postJson(ApiConfig.getChannel,
            json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "获取支付信息+++++ data:$data")
                    var g = Gson()
                    var channelBean = g.fromJson(data.toString(), ChannelBean::class.java)
                    if (channelBean.data != null) {
                        // Only the first entry counts. Status 1 defers the decision to
                        // getUserDetail, -1 opens MainActivity, and any other status opens
                        // nothing.
                        when (channelBean.data[0].status) {
                            1 -> {
                                //根据用户登录次数和充值时间决定是否显示充值页面
                                getUserDetail(channelBean.data[0].statusNum)
                            }
                            -1 -> {
                                //直接进入
                                var intent = Intent(this@LoginActivity, MainActivity::class.java)
                                startActivity(intent)
                                finish()

                            }
                        }
                    } else {
                        //未获取到数据，直接进入
                        var intent = Intent(this@LoginActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }

                override fun onError(meg: String?) {
                    //获取失败，直接进入
                    var intent = Intent(this@LoginActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            })
    }

    /**
     * Posts the token field instead of a phone and code to the same validationLogin endpoint. Only
     * status 1 saves the new token and navigates; other statuses and errors leave the screen
     * unchanged.
     */
    private fun requestFast() {
        var json = JSONObject()
        json.put("app_id", 431)
        json.put("token", token)
        json.put("channel", getChannelName())
        LoggerUtil.d("test", "一键登录 json")
        OkHttpUtils.getInstance().postJson(ApiConfig.validationLogin,
            json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "一键登录 data")
                    var g = Gson()
                    var loginBean = g.fromJson(data.toString(), LoginResponse::class.java)
                    if (loginBean.status == 1) {
                        SaveUtil.setToken(loginBean.token)
                        var intent = Intent(this@LoginActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }

                override fun onError(meg: String?) {
                    LoggerUtil.d("test", "请求验证码登录 meg:$meg")
                }
            })
    }

    /**
     * Sends the phone and app id as query parameters in a GET request; the response's msg_id is
     * what enables the later code login.
     */
    private fun getValidation() {
        var map = HashMap<String, String>()
        var phone = etPhone.text.toString()
        map["mobile"] = phone.trim()
        var app_id = "431"
        map["app_id"] = app_id.trim()
        OkHttpUtils.getInstance().getJson(ApiConfig.getValidation,
            map,
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "请求获取验证码 data:$data")
                    var g = Gson()
                    var vBean = g.fromJson(data.toString(), ValidationResponse::class.java)
                    // The two checks are independent, so a response with status -1 that still
                    // carries a msg_id would both warn and start the countdown.
                    if (vBean != null && vBean.status == -1) {
                        toast(this@LoginActivity, "请输入正确的手机号")
                    }
                    if (vBean != null && vBean.msg_id.isNotNull()) {
                        // Overwrites any earlier id, so only the newest code request can be
                        // matched at login.
                        msg_id = vBean.msg_id
                        time?.start()
                        toast(this@LoginActivity, "获取验证码")
                    }
                }

                override fun onError(meg: String?) {
                    LoggerUtil.d("test", "请求获取验证码meg:$meg")
                }
            })
    }

    private fun checkSelect(): Boolean {
        // The agreement counts as accepted exactly when the tick image is visible.
        return ivSelect.visibility == View.VISIBLE
    }

    /**
     * Drives the resend label on tvValidation while it is shown; it is an inner class because it
     * writes to the activity's views.
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            // Restores both clickable and enabled because onTick turns off only clickability.
            tvValidation.text = "获取验证码"
            tvValidation.isClickable = true
            tvValidation.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            tvValidation.isClickable = false
            // Integer division turns the remaining milliseconds into whole seconds, so 42500 ms
            // shows as 42.
            tvValidation.text = "重发(" + millisUntilFinished / 1000 + ")"
        }
    }

    /**
     * 获取渠道名
     *
     * @return 如果没有获取成功，那么返回值为空
     */
    fun getChannelName(): String {
        // Starts with the default result; each null check below that fails simply falls through to
        // this value.
        var channelName = ""
        try {
            val packageManager = getPackageManager()
            if (packageManager != null) {
                //注意此处为ApplicationInfo 而不是 ActivityInfo,因为我们的Channel值是配置在application标签内的
                val applicationInfo =
                    packageManager.getApplicationInfo(
                        getPackageName(),
                        PackageManager.GET_META_DATA
                    )
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Reads the meta-data key UMENG_CHANNEL; an absent key yields null and
                        // keeps the default.
                        val channel = applicationInfo.metaData.getString("UMENG_CHANNEL")
                        if (channel != null) {
                            channelName = channel
                        }
                    }
                }
            }
        } catch (e: ExceptionInInitializerError) {
            e.printStackTrace()
        }
        return channelName
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns false for the back key without calling the superclass, so super.onKeyDown's
            // default back handling is skipped here; all other keys go to the superclass.
            return false
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }


    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun start() {
    }
}

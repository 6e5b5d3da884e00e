/*
 * Runs the launch screen: it asks the server how long to wait, waits that long, then decides where
 * the user goes next. The path is getTime, then checkServicePrivate, then for a returning user
 * getChannel and sometimes getUserDetail. Each step starts the next one from inside an OkHttpUtils
 * callback, so the calls always run in that order. Each branch ends by starting LoginActivity,
 * MainActivity or MemberActivity and finishing this activity, or by finishing it without starting
 * anything. Login and agreement state is read from SaveUtil.
 */
package com.mirinex.kdbbfq.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.api.ApiConfig
import com.mirinex.kdbbfq.bean.ChannelBean
import com.mirinex.kdbbfq.bean.UserDetailBean
import com.mirinex.kdbbfq.bean.VipSetBean
import com.mirinex.kdbbfq.utils.APKVersionUtils
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.mirinex.kdbbfq.utils.isNotNull
import com.mirinex.kdbbfq.view.ActionServicePrivateDialog
import com.google.gson.Gson
import org.json.JSONObject

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        getTime()
    }

    /**
     * Posts app_id 431 to the open-time endpoint and turns the reply into the splash delay in
     * milliseconds. Both callbacks end by scheduling checkServicePrivate, so the launch moves on
     * whether the request succeeds or fails.
     */
    private fun getTime() {
        val json = JSONObject()
        json.put("app_id", 431)
        OkHttpUtils.getInstance().postJson(
            ApiConfig.getOpenTime,
            json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    val gson = Gson()
                    val dataBeanX = gson.fromJson(data.toString(), VipSetBean.DataBeanX::class.java)
                    // The 3000 ms default is kept when the reply has no data object.
                    var delayTime = 3000
                    if (dataBeanX.data != null) {
                        // open_time is in seconds, so an open_time of 2 gives a 2000 ms wait.
                        delayTime = dataBeanX.data.open_time * 1000
                    }

                    // checkServicePrivate runs once, after the delay.
                    Handler().postDelayed({ checkServicePrivate() }, delayTime.toLong())
                }

                // On failure the 3000 ms default delay is used.
                override fun onError(meg: String?) {
                    LoggerUtil.d("test", "获取支付信息 meg:$meg")
                    Handler().postDelayed({ checkServicePrivate() }, 3000)
                }
            })
    }

    /**
     * 判断服务协议
     */
    private fun checkServicePrivate() {
        // A user who has already accepted the agreement skips the dialog. With no stored token
        // they go to LoginActivity; with a token the channel check runs. Only the token case makes
        // further network calls.
        if (SaveUtil.private) {
            if (!SaveUtil.token.isNotNull()) {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
                return
            } else {
                getChannel()
            }
        } else {
            // Accepting stores SaveUtil.private = true, so later launches skip this dialog, and
            // then always opens the login screen, even if a token is stored. Cancelling only
            // finishes this activity, which leaves the splash flow.
            ActionServicePrivateDialog().build(this)
                .setOnClickListener(object : ActionServicePrivateDialog.OnClickListener {
                    override fun onClick() {
                        SaveUtil.private = true
                        startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                        finish()
                    }
                }).setOnCancelListener(object : ActionServicePrivateDialog.OnCancelListener {
                    override fun onClick() {
                        finish()
                    }
                }).show()
        }
    }

    /**
     * 查询用户是否充值过，充值过跳转首页，没充值跳转会员页面
     */
    private fun getUserDetail(loginNum: Int) {
        // The caller passes loginNum, the statusNum from the channel reply, as the limit on how
        // many logins are allowed before the member page stops being shown. An empty data object
        // or a failed request sends the user to MainActivity.
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        LoggerUtil.d("test", "用户详情 json:$json")

        OkHttpUtils.getInstance().postJson(
            ApiConfig.getUserDetail, json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "用户详情 data:$data")
                    val gson = Gson()
                    val bean = gson.fromJson(
                        data.toString(),
                        UserDetailBean::class.java
                    )
                    if (bean.data == null) {
                        val intent = Intent(this@SplashActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                        return
                    }
                    // The member page is shown only when all three tests pass. For example, with
                    // loginNum 3, no member_time, is_tourist 0 and login_num 2, the user goes to
                    // MemberActivity. With login_num 4, or with is_tourist 1, the user goes to
                    // MainActivity. is_tourist goes through String.valueOf, so the test matches
                    // its text form "1".
                    if (bean.data.member_time == null
                        && bean.data.login_num <= loginNum
                        && !java.lang.String.valueOf(bean.data.is_tourist).equals("1")
                    ) {
                        //跳转到会员页面
                        val intent = Intent(this@SplashActivity, MemberActivity::class.java)
                        // The "login" extra tells MemberActivity it was opened from the launch
                        // flow and not from the user menu.
                        intent.putExtra("login", "login")
                        startActivity(intent)
                        finish()
                    } else {
                        //跳转首页
                        val intent = Intent(this@SplashActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }

                override fun onError(meg: String?) {
                    val intent = Intent(this@SplashActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            })
    }


    /**
     * 获取支付渠道
     */
    private fun getChannel() {
        // Sends the stored token, app_id 431 and the build flavor to the channel endpoint. Only
        // the status of the first entry in the returned list decides what happens next.
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("app_id", 431)
        // The flavor from APKVersionUtils lets the server answer per build variant.
        json.put("code", APKVersionUtils.getFlavor())
        LoggerUtil.d("test", "获取支付信息+++++ json:$json")
        OkHttpUtils.getInstance().postJson(
            ApiConfig.getChannel,
            json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "获取支付信息+++++ data:$data")
                    val gson = Gson()
                    val bean = gson.fromJson(data.toString(), ChannelBean::class.java)
                    if (bean.data == null) {
                        val intent = Intent(this@SplashActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        // Status -1 goes straight to MainActivity and status 1 runs the member
                        // check. No branch is written for any other value, so no screen is started
                        // for it.
                        when (bean.data.get(0).status) {
                            -1 -> {
                                val intent =
                                    Intent(this@SplashActivity, MainActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                            1 -> {
                                // statusNum from the same entry becomes the login-count limit used
                                // in getUserDetail.
                                getUserDetail(bean.data.get(0).statusNum)
                            }
                        }
                    }
                }

                // A network or parse failure opens MainActivity, so the user is not left on the
                // splash screen.
                override fun onError(meg: String?) {
                    val intent = Intent(this@SplashActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            })
    }
}

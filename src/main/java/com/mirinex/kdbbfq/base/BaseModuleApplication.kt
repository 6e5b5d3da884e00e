/*
 * Sets up process-wide state when the app starts. onCreate stores this application in the
 * companion's instance and in mApp, stores its application context in mContext, initializes MMKV,
 * and sets up OkHttpFinal only when SaveUtil.private is false. The appContext and appResources
 * getters read mApp, so they give useful results only after onCreate has run.
 */
package com.mirinex.kdbbfq.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources

import cn.finalteam.okhttpfinal.OkHttpFinal
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration

import com.mirinex.kdbbfq.utils.SaveUtil
import com.tencent.mmkv.MMKV

class BaseModuleApplication : Application() {

    companion object {
        //APP实例
        lateinit var instance: Application

        //Context实例
        lateinit var mContext: Context

        //log打印 tag
        var TAG = this.javaClass.simpleName

        //字体路径
        private const val fontPathRegular = "fonts/PingFang-SC-Regular.otf"
        private const val fontPathBold = "fonts/PingFang_Bold.ttf"
        private const val fontPathMedium = "fonts/PingFang-Medium.ttf"
        private const val fontPathGlobal = "fonts/PingFang-Medium.ttf"
    }

    private var mActivityCount = 0

    private var mApp: BaseModuleApplication? = null

    val appContext: Context?
        get() = mApp

    /**
     * The !! makes this getter throw if it is read before onCreate has set mApp.
     */
    val appResources: Resources?
        get() = mApp!!.resources

    private var sActivity: Activity? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        mApp = this

        mContext = applicationContext

        MMKV.initialize(this)
        // When SaveUtil.private is true, OkHttpFinal is left uninitialized.
        if (!SaveUtil.private) {
            OkHttpFinal.getInstance().init(OkHttpFinalConfiguration.Builder().build())
        }
    }

    val activity: Activity?
        get() = sActivity
}

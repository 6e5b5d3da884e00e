package com.mirinex.kdbbfq.utils

import android.content.Context
import android.content.pm.PackageManager
import com.mirinex.kdbbfq.base.BaseModuleApplication

object APKVersionUtils {

    /**
     * The application label from the manifest.
     */
    fun getAppName(context: Context?): String {
        val ctx = context ?: BaseModuleApplication.mContext
        return ctx.applicationInfo.loadLabel(ctx.packageManager).toString()
    }

    /**
     * versionName of the installed package, "" when it has none.
     */
    fun getVerName(context: Context?): String {
        val ctx = context ?: BaseModuleApplication.mContext
        return try {
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * The channel name: meta-data UMENG_CHANNEL of the application tag, "" when absent.
     */
    fun getFlavor(): String {
        val ctx = BaseModuleApplication.mContext
        return try {
            val info = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            info.metaData?.getString("UMENG_CHANNEL") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}

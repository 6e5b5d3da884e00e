package com.mirinex.kdbbfq.utils

import android.content.Context
import com.mirinex.kdbbfq.api.ApiConfig

/**
 * Addresses of the agreement pages on the backend, beside the exchange-code page.
 */
object AgreementUtil {

    private fun page(name: String): String {
        return ApiConfig.BASE_URL.trimEnd('/') + "/static/98/" + name
    }

    /**
     * 服务协议
     */
    fun getClause(context: Context): String {
        return page("service_agreement.html")
    }

    /**
     * 隐私政策
     */
    fun getPrivate(context: Context): String {
        return page("privacy_policy.html")
    }

    /**
     * 会员服务协议
     */
    fun getVipAgreement(context: Context): String {
        return page("member_agreement.html")
    }
}

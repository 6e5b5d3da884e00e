package com.mirinex.kdbbfq.utils

import java.math.BigDecimal

object StringUtil {

    /**
     * Amount text without trailing zeros, e.g. "30.00" -> "30", "25.50" -> "25.5". Text that is no
     * number gives "0", so the result can always be read with toDouble().
     */
    fun ifMoney(money: String?): String {
        val value = money?.trim()?.toBigDecimalOrNull() ?: return "0"
        if (value.compareTo(BigDecimal.ZERO) == 0) return "0"
        return value.stripTrailingZeros().toPlainString()
    }
}

/*
 * Decimal helpers for showing money and for subtracting without binary floating-point error.
 */
package com.ralvemex.supertheater.utils

import java.math.BigDecimal
import java.text.DecimalFormat

object NumberFormatUtil {
    // float转String
    fun formatFloat(value: Float): String {
        // Always two decimals with at least one integer digit, for example 5f gives "5.00".
        return DecimalFormat("#0.00").format(value.toDouble())
    }

    // 转元
    fun formatCoin(coin: Int): String {
        val b1 = BigDecimal(coin.toString())
        val b2 = BigDecimal("10000")
        // 10000 coins make one yuan, truncated to two decimals: 12345 gives 1.2345 and then
        // "1.23".
        return b1.divide(b2).setScale(2, BigDecimal.ROUND_DOWN).toString()
    }

    // 减法
    fun subtract(d1: Double, d2: Double): Double {
        // Going through toString keeps the short decimal form, so 0.3 minus 0.1 gives 0.2.
        val b1 = BigDecimal(d1.toString())
        val b2 = BigDecimal(d2.toString())
        return b1.subtract(b2).toDouble()
    }
}

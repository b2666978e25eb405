/*
 * Rolls a random hit for a chance given either as an Int percent or a Float fraction, and logs
 * each roll. isHit dispatches on the runtime type, and any other type never hits.
 */
package com.ralvemex.supertheater.utils

import kotlin.random.Random

object HitChance {
    private val tag = "HitChance." + HitChance::class.java.simpleName

    private fun hitByFloatChance(chance: Float): Boolean {
        // A fraction of 1 or more hits without rolling; 0.25 becomes 25 and hits for n from 0 to
        // 24.
        if (chance >= 1) return true
        var chance = chance
        chance *= 100f
        // n runs from 0 to 99, so a chance c hits with odds c/100, and a chance of 0 never hits.
        val n = Random.nextInt(100)
        val returned = n < chance
        LogUtils.logInfo(tag, "-->>> returned: $returned, chance = $chance, randomCode = $n")
        return returned
    }

    private fun hitByIntChance(chance: Int): Boolean {
        // The Int form is already a percent: 100 or more always hits, and 0 or less never hits.
        if (chance >= 100) return true
        val n = Random.nextInt(100)
        val returned = n < chance
        LogUtils.logInfo(tag, "-->>> returned: $returned, chance = $chance, randomCode = $n")
        return returned
    }

    fun isHit(chance: Any): Boolean {
        return if (chance is Int) hitByIntChance(chance) else if (chance is Float) {
            hitByFloatChance(chance)
        } else false
    }
}

package app.util.random

/** Combines [high] and [low] bits into a double scaled by 2^-53. */
internal fun bitsToDouble(high: Int, low: Int): Double =
    ((high.toLong() shl 27) + low).toDouble() / (1L shl 53).toDouble()

package app.util.random

internal fun rangeEmptyMessage(from: Any, until: Any): String = "Random range is empty: [$from, $until)."

/** Checks that the [from] and [until] form a non-empty range, otherwise throws an exception. */
internal fun checkRangeInt(from: Int, until: Int) {
    // until is exclusive, so equal bounds are empty; (5, 5) throws.
    if (until <= from)
        throw IllegalArgumentException(rangeEmptyMessage(from, until))
}

/** Checks that the [from] and [until] form a non-empty range, otherwise throws an exception. */
internal fun checkRangeLong(from: Long, until: Long) {
    if (until <= from)
        throw IllegalArgumentException(rangeEmptyMessage(from, until))
}

/** Checks that the [from] and [until] form a non-empty range, otherwise throws an exception. */
internal fun checkRangeDouble(from: Double, until: Double) {
    // Written as a negation so that a NaN bound also fails.
    if (!(until > from))
        throw IllegalArgumentException(rangeEmptyMessage(from, until))
}

/** Returns the floor of log2(value). */
internal fun floorLog2(value: Int) = 31 - Integer.numberOfLeadingZeros(value)

/** Returns the upper [bitCount] bits of [value], or 0 if [bitCount] is 0. */
internal fun takeUpperBits(value: Int, bitCount: Int): Int =
    (value ushr (32 - bitCount)) and (-bitCount shr 31)

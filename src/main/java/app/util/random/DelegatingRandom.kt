package app.util.random

/**
 * A random number generator that delegates its basic random generation functions to a [java.util.Random] instance.
 */
public abstract class DelegatingRandom : kotlin.random.Random() {

    /**
     * Returns an instance of [java.util.Random] to delegate random generation calls to.
     */
    abstract fun getDelegate(): java.util.Random

    /**
     * Draws a full 32-bit int and keeps its top bitCount bits; bitCount 0 yields 0.
     */
    override fun nextBits(bitCount: Int): Int = takeUpperBits(getDelegate().nextInt(), bitCount)

    override fun nextInt() = getDelegate().nextInt()

    override fun nextInt(until: Int) = getDelegate().nextInt(until)

    override fun nextLong() = getDelegate().nextLong()

    override fun nextBoolean() = getDelegate().nextBoolean()

    override fun nextDouble() = getDelegate().nextDouble()

    override fun nextFloat() = getDelegate().nextFloat()

    /**
     * Fills the caller's array in place and returns that same array.
     */
    override fun nextBytes(array: ByteArray): ByteArray {
        getDelegate().nextBytes(array)
        return array
    }
}

/*
 * Values come from the calling thread's ThreadLocalRandom, which is looked up on each call rather
 * than stored.
 */
package threadlocal

import app.util.random.DelegatingRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

public class ThreadLocalRandomSource : DelegatingRandom() {

    override fun getDelegate(): Random = ThreadLocalRandom.current()

    /**
     * The ranged overloads bypass the base class and use ThreadLocalRandom's own bounded methods.
     */
    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)

    override fun nextLong(from: Long, until: Long): Long = ThreadLocalRandom.current().nextLong(from, until)
    override fun nextLong(until: Long): Long = ThreadLocalRandom.current().nextLong(until)

    override fun nextDouble(until: Double): Double = ThreadLocalRandom.current().nextDouble(until)
}

package app.util.random

/**
 * One java.util.Random per thread, created on the thread's first use.
 */
internal class ImplStorage : ThreadLocal<java.util.Random>() {
    /**
     * Each thread gets its own instance, so threads never contend on a shared Random.
     */
    override fun initialValue(): java.util.Random = java.util.Random()
}

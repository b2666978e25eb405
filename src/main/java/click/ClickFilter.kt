package click

/**
 * Drops a repeated tap: a second tap on the same view id within [INTERVAL] ms is a fast click.
 */
object ClickFilter {
    private const val INTERVAL = 500L
    /**
     * One shared state covers all views: a tap on another id restarts the window, so taps on A, B,
     * A in quick succession are never fast. Two null ids count as the same. Unsynchronized, so
     * call it from the main thread only.
     */
    private var lastId: Int? = null
    private var lastTime = 0L

    @JvmStatic
    fun isFastClick(id: Int?): Boolean {
        // elapsedRealtime does not jump when the wall clock is changed, so the 500 ms window stays
        // reliable.
        val now = android.os.SystemClock.elapsedRealtime()
        val fast = id == lastId && now - lastTime < INTERVAL
        lastId = id
        lastTime = now
        return fast
    }
}

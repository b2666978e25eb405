package format

import java.util.Locale

object ProgressFormatter {
    /** "1.25MB/3.00MB" for a download's current and total bytes. */
    fun format(currentBytes: Long, totalBytes: Long): String =
        String.format(Locale.US, "%.2fMB/%.2fMB", toMb(currentBytes), toMb(totalBytes))

    /**
     * 1,310,720 bytes is 1.25 MB.
     */
    private fun toMb(bytes: Long): Double = bytes / (1024.0 * 1024.0)
}

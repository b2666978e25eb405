package lang

import support.SuppressedExceptionHandler

/**
 * Adds the specified exception to the list of exceptions that were
 * suppressed to deliver this exception.
 */
internal fun Throwable.addSuppressed(exception: Throwable) {
    // An exception is never recorded as suppressed by itself; that call is skipped silently.
    if (this !== exception) {
        SuppressedExceptionHandler.addSuppressed(this, exception)
    }
}

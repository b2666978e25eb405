@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package lang

/**
 * Creates an instance of the internal marker [Result.Failure] class.
 */
@PublishedApi
internal fun createFailure(exception: Throwable): Any =
    Result.Failure(exception)

/**
 * Throws the exception if the result is a failure.
 */
@PublishedApi
internal fun Result<*>.throwOnFailure() {
    // A success returns normally; a failure rethrows the exception it stored.
    if (value is Result.Failure) throw (value as Result.Failure).exception
}

package support;

/**
 * Records an exception as suppressed by another (Throwable.addSuppressed, Java 7 and later).
 */
public final class SuppressedExceptionHandler {
    private SuppressedExceptionHandler() {
    }

    /**
     * addSuppressed throws when suppressed is null or is target itself.
     */
    public static void addSuppressed(Throwable target, Throwable suppressed) {
        target.addSuppressed(suppressed);
    }
}

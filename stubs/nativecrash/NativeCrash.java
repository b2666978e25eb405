// Stand-in for APM Insight's native crash catcher (nativecrash.NativeCrash), only the member the app
// calls. No native crash library is loaded here, so native crash capture is not supported.
package nativecrash;

public final class NativeCrash {
    private NativeCrash() {
    }

    public static boolean isSupported() {
        return false;
    }
}

package app.launch;

import android.app.Application;

/**
 * Sets up reporting once the user has agreed to the privacy policy: creates the AnalyticsManager
 * reporting front.
 */
public class AnalyticsInitializer {
    public static final AnalyticsInitializer instance = new AnalyticsInitializer();

    public void initAnalytics(Application application) {
        // This only creates the AnalyticsManager instance early; application plays no part.
        AnalyticsManager.getInstance();
    }
}

// Stands in for PRDownloader's PRDownloaderConfig (not served): the builder the app calls.
package com.downloader;

public final class PRDownloaderConfig {
    final boolean databaseEnabled;

    private PRDownloaderConfig(boolean databaseEnabled) {
        this.databaseEnabled = databaseEnabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean databaseEnabled;

        public Builder setDatabaseEnabled(boolean enabled) {
            databaseEnabled = enabled;
            return this;
        }

        /**
         * The built config holds only the database flag, unlike PRDownloader's, which also carries
         * timeouts, a user agent and an HTTP client.
         */
        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(databaseEnabled);
        }
    }
}

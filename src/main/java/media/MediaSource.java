package media;

import android.net.Uri;

/**
 * What a Player plays: the media's address.
 */
public class MediaSource {
    /**
     * Fixed at construction. Player hands its string form to MediaPlayer.
     */
    private final Uri uri;

    public MediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}

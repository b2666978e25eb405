/*
 * Plays one MediaSource's URI with a platform MediaPlayer created on each start. The player
 * prepares asynchronously and starts once prepared, at the stored speed. stop releases the
 * MediaPlayer and clears it. setSpeed stores the rate, and applies it at once only while the
 * player is playing.
 */
package player;

import android.media.MediaPlayer;

import media.MediaSource;

/**
 * Plays one MediaSource with the platform MediaPlayer; errors go to the callback.
 */
public class Player {
    private final MediaSource source;
    private final PlayerEvents.Callback callback;
    private MediaPlayer mediaPlayer;
    private float speed = 1f;

    public Player(MediaSource source, PlayerEvents.Callback callback) {
        this.source = source;
        this.callback = callback;
    }

    public void start() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(source.getUri().toString());
            // Applying the rate here means a setSpeed made before or during preparation takes
            // effect on the first playback. For example, setSpeed(1.5f) followed by start plays at
            // 1.5.
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(speed));
                mp.start();
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Only exceptions thrown during setup reach onPlaybackError, such as a data source
            // that can't be set.
            callback.onPlaybackError(e);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // While the player is preparing, only the field changes, and the prepared callback applies
        // it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
        }
    }
}

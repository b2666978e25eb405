package player;

/**
 * Playback events of a Player.
 */
public final class PlayerEvents {
    /**
     * Only a holder for callback types, so it cannot be instantiated.
     */
    private PlayerEvents() {
    }

    public interface Callback {
        void onPlaybackError(Throwable error);
    }
}

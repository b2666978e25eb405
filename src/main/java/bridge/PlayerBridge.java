/*
 * Wraps a Player built from the given media source and callback and forwards restart, stop and
 * speed changes to it. Restart is stop followed by start, and each call is skipped while
 * controller is null.
 */
package bridge;

import androidx.annotation.NonNull;

import media.MediaSource;
import player.Player;
import player.PlayerEvents;

public class PlayerBridge {

  private Player controller;

  public PlayerBridge(@NonNull MediaSource mediaSource,
                      @NonNull PlayerEvents.Callback callback) {
    controller = new Player(mediaSource,callback);
  }

  public void restart() {
    if (controller != null) {
      controller.stop();
      controller.start();
    }
  }

  public void stop() {
    if (controller != null) {
      controller.stop();
    }
  }

  public void setSpeed(float speed) {
    if (controller != null) {
      controller.setSpeed(speed);
    }
  }

}

package com.ralvemex.supertheater.video.tx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.ralvemex.supertheater.R;

/**
 * One row's player: the video under the row's own children (the cover image iv_cover), which is
 * hidden while the video plays.
 */
public class TXVideoBaseView extends FrameLayout {

    /** Told when the playing video reaches its end. */
    public interface VideoEndListener {
        void onVideoEnd();
    }

    /** The video surface, which remembers the address it plays. */
    public static class Player extends VideoView {
        private String playUrl;

        public Player(Context context) {
            super(context);
        }

        public String getPlayUrl() {
            return playUrl;
        }
    }

    private final Player player;
    private VideoEndListener videoEndListener;

    public TXVideoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new Player(context);
        // Index 0 puts the video under the children inflated from XML, so the cover draws on top.
        addView(player, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.setOnCompletionListener(mp -> {
            if (videoEndListener != null) {
                videoEndListener.onVideoEnd();
            }
        });
    }

    public void setOnVideoEndListener(VideoEndListener listener) {
        videoEndListener = listener;
    }

    public Player getPlayer() {
        return player;
    }

    /** Plays url from its start, or carries on if it is already the one loaded. */
    public void startPlay(String url) {
        if (url == null) return;
        // The same url is not reloaded, so start() resumes from where pause left it.
        if (!url.equals(player.playUrl)) {
            player.playUrl = url;
            player.setVideoPath(url);
        }
        // The cover is hidden just before playback starts.
        showCover(false);
        player.start();
    }

    public void pausePlay() {
        player.pause();
    }

    public void stopPlay() {
        player.stopPlayback();
        // Cleared so the next startPlay reloads even the same url after stopPlayback.
        player.playUrl = null;
    }

    /** Forgets the loaded video and shows the cover again. */
    public void resetPlayer() {
        player.playUrl = null;
        showCover(true);
    }

    private void showCover(boolean shown) {
        // Looked up on each call; a row without iv_cover is left as it is.
        View cover = findViewById(R.id.iv_cover);
        if (cover != null) {
            cover.setVisibility(shown ? VISIBLE : GONE);
        }
    }
}

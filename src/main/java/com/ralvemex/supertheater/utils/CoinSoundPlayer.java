/*
 * Plays the coin sound through one lazily created instance. getInstance refreshes the static
 * context from MintsApplication on every call. play uses that context to build a fresh MediaPlayer
 * for each playback, so overlapping calls sound at the same time.
 */
package com.ralvemex.supertheater.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.ralvemex.supertheater.MintsApplication;
import com.ralvemex.supertheater.R;

public class CoinSoundPlayer {

    private static Context appContext;
    private static CoinSoundPlayer instance;
    private SoundPool soundPool = null;

    @SuppressLint("NewApi")
    private CoinSoundPlayer (Context context) {
        soundPool = new SoundPool.Builder().build();
        soundPool.load(context, R.raw.coin, 1);
    }

    public static CoinSoundPlayer getInstance() {
        appContext = MintsApplication.getContext();
        if (instance == null) {
            instance = new CoinSoundPlayer(appContext);
        }
        return instance;
    }

    private MediaPlayer mediaPlayer;
    /**
     * Each call creates a new MediaPlayer, released when its sound ends.
     */
    public void play() {
        // MediaPlayer.create returns null when the resource cannot be prepared, and play then does
        // nothing; the field keeps only the latest player.
        mediaPlayer = MediaPlayer.create(appContext, R.raw.coin);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        }
    }
}

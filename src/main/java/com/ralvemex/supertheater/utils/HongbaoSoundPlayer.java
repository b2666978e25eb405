/*
 * Plays the hongbao sound through one lazily created instance. getInstance refreshes the static
 * context from MintsApplication on every call. Each play builds its own MediaPlayer from that
 * context, so repeated calls can overlap rather than restart one another.
 */
package com.ralvemex.supertheater.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.ralvemex.supertheater.MintsApplication;
import com.ralvemex.supertheater.R;

public class HongbaoSoundPlayer {

    private static Context appContext;
    private static HongbaoSoundPlayer instance;
    private SoundPool soundPool = null;

    @SuppressLint("NewApi")
    private HongbaoSoundPlayer (Context context) {
        soundPool = new SoundPool.Builder().build();
        soundPool.load(context, R.raw.hongbao, 1);
    }

    public static HongbaoSoundPlayer getInstance() {
        appContext = MintsApplication.getContext();
        if (instance == null) {
            instance = new HongbaoSoundPlayer(appContext);
        }
        return instance;
    }

    private MediaPlayer mediaPlayer;
    /**
     * Each call creates a new MediaPlayer, released when its sound ends.
     */
    public void play() {
        // A null result from MediaPlayer.create means the resource could not be prepared, and play
        // then does nothing; the field keeps only the latest player.
        mediaPlayer = MediaPlayer.create(appContext, R.raw.hongbao);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        }
    }
}

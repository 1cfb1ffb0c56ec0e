package app.instrument.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound resource through MediaPlayer. load() prepares it; play, pause, stop and
 * restart drive it; the callback hears when it is prepared, when a play-through ends (with progress
 * 100) and when the player fails, where onRepeat says whether the error was handled.
 */
public class AudioPlayer {

    public interface Callback {
        void onProgress(int percent);

        void onPrepared();

        /**
         * Called when the player reports an error; return true when it was handled.
         */
        boolean onRepeat();

        void onCompletion();
    }

    private Context context;
    private int rawId;
    private MediaPlayer mediaPlayer;
    private Callback callback;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    public void load(Context context, int rawId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.rawId = rawId;
        release();
        // create() returns a prepared player, or null when the resource cannot be played.
        mediaPlayer = MediaPlayer.create(this.context, rawId);
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setVolume(leftVolume, rightVolume);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) {
                    callback.onProgress(100);
                    callback.onCompletion();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return callback != null && callback.onRepeat();
            }
        });
        if (callback != null) {
            callback.onPrepared();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        // load() may already have prepared the player before the callback was set.
        if (callback != null && mediaPlayer != null) {
            callback.onPrepared();
        }
    }

    public void play() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Stops playback and frees the player; play() does nothing until load() runs again.
     */
    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        release();
    }

    /**
     * Loads the same sound again, which also clears an error state, and plays it from the start.
     */
    public void restart() {
        if (context == null) {
            return;
        }
        load(context, rawId);
        play();
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}

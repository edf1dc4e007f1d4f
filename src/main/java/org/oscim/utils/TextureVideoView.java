/*
 * Plays a video from an asset file descriptor on this TextureView and can scale it to fill the
 * view with a centre crop. Playback starts only when three conditions all hold: play() has been
 * asked for, the asynchronous prepare has finished, and the surface exists. Each of the three
 * events that can complete this set calls startIfReady, so they may happen in any order. The crop
 * transform is recomputed whenever the video size, the view size or the scale type changes. The
 * player gets the surface only in onSurfaceTextureAvailable, so a player has to exist when the
 * surface appears.
 */
package org.oscim.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays a video on a TextureView, scaled by its scale type. States: 0 idle, 1 playing, 2 paused,
 * 3 stopped, 4 preparing, 5 ended. play() starts playing as soon as the video and the surface are
 * ready. A video that cannot be played is logged and leaves the view empty.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    public static final String TAG = "TextureVideoView";

    /** Scale types. */
    public enum ScaleType {
        NONE, CENTER_CROP
    }

    public MediaPlayer mediaPlayer;
    /**
     * The shown code sets 4 before preparing, 1 after start, 5 when a non-looping video completes,
     * and 0 when setup fails.
     */
    public int currentState;
    public ScaleType scaleType = ScaleType.NONE;
    public boolean looping;
    /**
     * Together with playRequested and surfaceReady, this is one of the three gates that
     * startIfReady checks.
     */
    public boolean prepared;
    public boolean playRequested;
    public boolean surfaceReady;
    public int videoWidth;
    public int videoHeight;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        updateTransform();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null)
            mediaPlayer.setLooping(looping);
    }

    public void setDataSource(AssetFileDescriptor afd) {
        // Cleared first so that a replaced source cannot start until its own onPrepared runs.
        prepared = false;
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                // Reusing the player returns it to the idle state so that it accepts a new data
                // source.
                mediaPlayer.reset();
            }
            // Applies the current looping flag to the new or reset player.
            mediaPlayer.setLooping(looping);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The video size is read here because it is only known after preparation, and
                    // the transform needs it.
                    prepared = true;
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    updateTransform();
                    startIfReady();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A looping player restarts by itself, so only a non-looping video reaches the
                    // ended state.
                    if (!looping)
                        currentState = 5;
                }
            });
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // Set only after setDataSource succeeds, so a failure there leaves the state at 0 from
            // the catch block.
            currentState = 4;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play video: " + e.getMessage());
            currentState = 0;
        } finally {
            try {
                // Runs on both success and failure. The player no longer needs the caller's
                // descriptor once setDataSource has returned.
                afd.close();
            } catch (Exception e) {
                Log.w(TAG, "cannot close video file: " + e.getMessage());
            }
        }
    }

    /** Plays the video once it and the surface are ready. */
    public void play() {
        // The request is remembered, so calling play() before preparation or before the surface
        // exists arms a later start.
        playRequested = true;
        startIfReady();
    }

    private void startIfReady() {
        if (!playRequested || !prepared || !surfaceReady || mediaPlayer == null)
            return;
        try {
            mediaPlayer.start();
            currentState = 1;
        } catch (Exception e) {
            // If start fails, currentState keeps its previous value.
            Log.e(TAG, "cannot start video: " + e.getMessage());
        }
    }

    private void updateTransform() {
        // The zero checks avoid division by zero before the video size is known or before layout.
        if (scaleType != ScaleType.CENTER_CROP || videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0)
            return;
        // For example, a 1080×1920 view and a 1920×1080 video give sx 0.5625, sy 1.778 and s
        // 1.778.
        float sx = (float) getWidth() / videoWidth;
        float sy = (float) getHeight() / videoHeight;
        float s = Math.max(sx, sy);
        Matrix matrix = new Matrix();
        // TextureView stretches the frame to the view, and this matrix undoes the stretch to a
        // uniform scale s. Using the numbers above, x is scaled by 3.16 and y by 1, so the width
        // becomes 3413 px. That is cropped equally on both sides, around the view centre.
        matrix.setScale(s / sx, s / sy, getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surfaceReady = true;
        if (mediaPlayer != null)
            mediaPlayer.setSurface(new Surface(surfaceTexture));
        updateTransform();
        startIfReady();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // A resize changes sx and sy, so the crop is recomputed.
        updateTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceReady = false;
        // Returning true lets the view release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}

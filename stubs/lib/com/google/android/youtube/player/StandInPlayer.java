package com.google.android.youtube.player;

import android.os.SystemClock;

/**
 * Stand-in for the YouTube player itself, which is not rebuilt here: it plays nothing, but keeps
 * the loaded or cued video, whether it plays, its position (the clock runs while it plays) and
 * its fullscreen state. A released player refuses every call, as the real one does.
 */
public class StandInPlayer implements YouTubePlayer {
    private String videoId;
    private boolean playing;
    private boolean fullscreen;
    private boolean released;
    private int positionMillis;
    private long playingSince;
    private OnFullscreenListener fullscreenListener;

    public String getVideoId() {
        return videoId;
    }

    @Override
    public void loadVideo(String videoId) {
        loadVideo(videoId, 0);
    }

    @Override
    public void loadVideo(String videoId, int timeMillis) {
        checkNotReleased();
        this.videoId = videoId;
        positionMillis = timeMillis;
        playingSince = SystemClock.uptimeMillis();
        playing = true;
    }

    @Override
    public void cueVideo(String videoId) {
        checkNotReleased();
        this.videoId = videoId;
        positionMillis = 0;
        playing = false;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getCurrentTimeMillis() {
        // The position keeps growing with the clock; with no video length, playback never ends.
        return playing ? positionMillis + (int) (SystemClock.uptimeMillis() - playingSince) : positionMillis;
    }

    @Override
    public void pause() {
        checkNotReleased();
        positionMillis = getCurrentTimeMillis();
        playing = false;
    }

    @Override
    public void release() {
        playing = false;
        released = true;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    /**
     * Flags are ignored; with the orientation flag the real player turns the screen itself.
     */
    @Override
    public void setFullscreenControlFlags(int flags) {
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    /**
     * The listener is dropped, so unlike the real player no state events, and no onVideoEnded,
     * ever arrive.
     */
    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("This YouTubePlayer has been released");
        }
    }
}

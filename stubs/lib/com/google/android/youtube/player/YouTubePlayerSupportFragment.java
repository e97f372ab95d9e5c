package com.google.android.youtube.player;

import android.support.v4.app.Fragment;

/**
 * Stand-in for the YouTube Android Player API's support fragment: it shows nothing, and
 * initialize hands a new StandInPlayer to the listener at once.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // The key is ignored, and wasRestored stays false even after recreation.
        listener.onInitializationSuccess(this, new StandInPlayer(), false);
    }
}

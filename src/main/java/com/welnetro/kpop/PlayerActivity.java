/*
 * Reuses the playlist player for one video by rewriting its own intent before the parent's
 * onCreate reads it.
 */
package com.welnetro.kpop;

import android.os.Bundle;

import com.welnetro.kpop.mo.Video;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Plays the one video given as the extra "video": the playlist player with a list of that video.
 */
public class PlayerActivity extends PlaylistPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Video video = (Video) getIntent().getSerializableExtra("video");
        // Must run before super.onCreate so that the parent finds a one-element list under
        // "videoList". A missing "video" extra yields a list holding null.
        getIntent().putExtra("videoList", new ArrayList<>(Collections.singletonList(video)));
        super.onCreate(savedInstanceState);
    }
}

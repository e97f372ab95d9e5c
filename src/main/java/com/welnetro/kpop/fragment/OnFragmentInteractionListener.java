/*
 * Callback contract between a hosting activity and its fragments and list adapters. A host
 * implements every method and leaves the ones it does not use empty, as ArtistActivity and
 * PlaylistActivity do.
 */
package com.welnetro.kpop.fragment;

import android.os.Bundle;

import com.welnetro.kpop.mo.Artist;
import com.welnetro.kpop.mo.Playlist;
import com.welnetro.kpop.mo.Video;

import java.util.ArrayList;

/**
 * What the fragments and list adapters ask of the activity that hosts them.
 */
public interface OnFragmentInteractionListener {
    void onArtistButtonPressed(Artist artist);

    void onPlaylistButtonPressed(Playlist playlist);

    void onVideoButtonPressed(Video video);

    /**
     * Carries the list to play from together with the chosen video.
     */
    void onVideoButtonPressed(Video video, ArrayList<Video> videoList);

    void addFavoriteVideo(Video video);

    void removeFavoriteVideo(Video video);

    void showProgressBar();

    void hideProgressBar();

    void logFirebaseAnalytics(Bundle bundle);

    void showLanguageSettingDialog();
}

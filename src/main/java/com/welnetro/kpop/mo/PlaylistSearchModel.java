/*
 * Wraps a Playlist for the search dialog and fixes the language at construction. getTitle
 * therefore always gives the title in that language, or null if the playlist lacks one.
 */
package com.welnetro.kpop.mo;

import ir.mirrajabi.searchdialog.core.Searchable;

/**
 * A playlist as an item of the playlist search dialog, titled in the given language.
 */
public class PlaylistSearchModel implements Searchable {
    private Playlist playlist;
    private String language;

    public PlaylistSearchModel(Playlist playlist, String language) {
        this.playlist = playlist;
        this.language = language;
    }

    @Override
    public String getTitle() {
        return playlist.getTitle(language);
    }

    public Playlist getPlaylist() {
        return playlist;
    }
}

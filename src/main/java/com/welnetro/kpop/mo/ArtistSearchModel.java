/*
 * Adapts an Artist to the search dialog's Searchable interface, which lists items by getTitle.
 * getArtist returns the wrapped artist for the chosen item.
 */
package com.welnetro.kpop.mo;

import ir.mirrajabi.searchdialog.core.Searchable;

/**
 * An artist as an item of the artist search dialog.
 */
public class ArtistSearchModel implements Searchable {
    private Artist artist;

    public ArtistSearchModel(Artist artist) {
        this.artist = artist;
    }

    @Override
    public String getTitle() {
        return artist.getTitle();
    }

    public Artist getArtist() {
        return artist;
    }
}

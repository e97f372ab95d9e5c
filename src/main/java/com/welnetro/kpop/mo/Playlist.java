/*
 * Serializable playlist record whose title is stored per language key in a map. getTitle returns
 * null for a language never set, and setTitle overwrites an earlier title under the same key.
 */
package com.welnetro.kpop.mo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A playlist, titled once for each language (en, zh, ja, ko).
 */
public class Playlist implements Serializable {
    private String playlistNo;
    private String image;
    private HashMap<String, String> titles = new HashMap<>();

    public String getPlaylistNo() { return playlistNo; }
    public void setPlaylistNo(String playlistNo) { this.playlistNo = playlistNo; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getTitle(String language) { return titles.get(language); }
    public void setTitle(String language, String title) { titles.put(language, title); }
}

/*
 * Serializable video record. The favorite and playing flags are display state that callers set on
 * each instance. They take no part in identity, because equals and hashCode use videoId only, so a
 * flagged copy still matches a stored favorite.
 */
package com.welnetro.kpop.mo;

import java.io.Serializable;

/**
 * A video, with the flags the lists show: among the favorites, and playing now. Videos are equal
 * by videoId.
 */
public class Video implements Serializable {
    private String videoId;
    private String title;
    private String channelTitle;
    private String publishDate;
    private boolean favoriteAdded;
    private boolean playing;

    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getChannelTitle() { return channelTitle; }
    public void setChannelTitle(String channelTitle) { this.channelTitle = channelTitle; }
    public String getPublishDate() { return publishDate; }
    public void setPublishDate(String publishDate) { this.publishDate = publishDate; }
    public boolean isFavoriteAdded() { return favoriteAdded; }
    public void setFavoriteAdded(boolean favoriteAdded) { this.favoriteAdded = favoriteAdded; }
    public boolean isPlaying() { return playing; }
    public void setPlaying(boolean playing) { this.playing = playing; }

    @Override
    public boolean equals(Object o) {
        // A video with a null videoId equals nothing, not even the same object.
        return o instanceof Video && videoId != null && videoId.equals(((Video) o).videoId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals; a null videoId hashes to 0.
        return videoId == null ? 0 : videoId.hashCode();
    }
}

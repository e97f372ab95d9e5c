/*
 * Holds endpoint paths that callers append to Config.SERVER_BASE_URL; the artist paths below get a
 * further "/" plus an artist number in ArtistDetailFragment.
 */
package com.welnetro.kpop.config;

public class Urls {
    public static String INIT_DATA = "/init";
    public static String VIDEO_STATISTIC = "/video/statistic";
    public static String PLAYLIST_ITEMS_BY_PLAYLIST_NO = "/playlist/items";
    public static String PLAYLIST_ITEMS_BY_PLAYLIST_ID = "/playlist";
    /**
     * Artist tab paths, one per TAB_ constant in ArtistDetailFragment.
     */
    public static String ARTIST_HOT = "/artist/hot";
    public static String ARTIST_MV = "/artist/mv";
    public static String ARTIST_LIVE = "/artist/live";
    public static String ARTIST_DANCE = "/artist/dance";
    public static String ARTIST_COVER = "/artist/cover";
    public static String ARTIST_LYRICS = "/artist/lyrics";
    public static String ARTIST_KARAOKE = "/artist/karaoke";
}

/*
 * Each list method reads the whole stored JSON array, turns it into objects and changes the list
 * in memory. It then writes the whole array back, so every add or remove costs a full read and a
 * full write. Writes go through apply(), which updates the in-memory preferences at once and saves
 * to disk later. Favorites skip duplicates, and recent views move a repeat to the front. Both rely
 * on contains and remove, so they depend on how Video and Artist define equals.
 */
package com.welnetro.kpop.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnetro.kpop.config.Config;
import com.welnetro.kpop.mo.Artist;
import com.welnetro.kpop.mo.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's settings and lists, kept in SharedPreferences. The lists are stored as JSON with the
 * server's keys, and read back through JsonConvertUtil.
 */
public class UserPrefDataUtil {
    private static final String PREF_NAME = "kpop_user_pref";
    private static final String USER_LANGUAGE = "userLanguage";
    private static final String PUSH_SUBSCRIBE = "pushNotificationSubscribe";
    private static final String FAVORITE_LIST = "favoriteList";
    private static final String ARTIST_FAVORITE_LIST = "artistFavoriteList";
    private static final String RECENT_VIEW_LIST = "recentViewList";

    /**
     * All settings and lists live in one private preferences file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** An empty string while no language is stored: that marks the first launch. */
    public static String getUserLanguage(Context context) {
        return prefs(context).getString(USER_LANGUAGE, "");
    }

    public static void setUserLanguage(Context context, String language) {
        prefs(context).edit().putString(USER_LANGUAGE, language).apply();
    }

    public static boolean isPushNotificationSubscribe(Context context) {
        // Reads as false until the user subscribes.
        return prefs(context).getBoolean(PUSH_SUBSCRIBE, false);
    }

    public static void setPushNotificationSubscribe(Context context, boolean subscribe) {
        prefs(context).edit().putBoolean(PUSH_SUBSCRIBE, subscribe).apply();
    }

    public static ArrayList<Video> getFavoriteList(Context context) {
        // Every video read back is marked as added, since writeVideoList stores no such flag.
        ArrayList<Video> videoList = JsonConvertUtil.jsonToVideoArray(readList(context, FAVORITE_LIST));
        for (Video video : videoList) {
            video.setFavoriteAdded(true);
        }
        return videoList;
    }

    public static void addFavoriteList(Context context, Video video) {
        ArrayList<Video> videoList = getFavoriteList(context);
        // A video already present is not added again, but the list is still written back.
        if (!videoList.contains(video)) {
            videoList.add(video);
        }
        writeVideoList(context, FAVORITE_LIST, videoList);
    }

    public static void removeFavoriteList(Context context, Video video) {
        ArrayList<Video> videoList = getFavoriteList(context);
        // Removing a video that is absent leaves the list unchanged.
        videoList.remove(video);
        writeVideoList(context, FAVORITE_LIST, videoList);
    }

    /** Marks each video of the list that is among the favorites, and unmarks the others. */
    public static void updateFavoriteAdded(Context context, List<Video> videoList) {
        // The favorites are read once for the whole list, not once per video.
        ArrayList<Video> favoriteList = getFavoriteList(context);
        for (Video video : videoList) {
            video.setFavoriteAdded(favoriteList.contains(video));
        }
    }

    /** Newest first, without repeats, at most Config.USER_RECENT_VIEW_LIST_SIZE. */
    public static ArrayList<Video> getRecentViewList(Context context) {
        return JsonConvertUtil.jsonToVideoArray(readList(context, RECENT_VIEW_LIST));
    }

    public static void addRecentViewList(Context context, Video video) {
        ArrayList<Video> videoList = getRecentViewList(context);
        // Removing first and then inserting at index 0 moves a repeat to the front instead of
        // listing it twice. For example, if Config.USER_RECENT_VIEW_LIST_SIZE were 3, adding c to
        // [b, c, d] gives [c, b, d]. Adding e then gives [e, c, b, d], which is trimmed to [e, c,
        // b].
        videoList.remove(video);
        videoList.add(0, video);
        while (videoList.size() > Config.USER_RECENT_VIEW_LIST_SIZE) {
            videoList.remove(videoList.size() - 1);
        }
        writeVideoList(context, RECENT_VIEW_LIST, videoList);
    }

    public static ArrayList<Artist> getArtistFavoriteList(Context context) {
        return JsonConvertUtil.jsonToArtistArray(readList(context, ARTIST_FAVORITE_LIST));
    }

    public static void addArtistFavoriteList(Context context, Artist artist) {
        ArrayList<Artist> artistList = getArtistFavoriteList(context);
        // As with videos, an artist already present is skipped, but the list is still rewritten.
        if (!artistList.contains(artist)) {
            artistList.add(artist);
        }
        writeArtistList(context, artistList);
    }

    public static void removeArtistFavoriteList(Context context, Artist artist) {
        ArrayList<Artist> artistList = getArtistFavoriteList(context);
        artistList.remove(artist);
        writeArtistList(context, artistList);
    }

    private static List<Map<String, Object>> readList(Context context, String key) {
        try {
            // A missing key reads as "[]", an empty list. Stored text that does not parse as JSON
            // also gives an empty list instead of an error.
            return (List<Map<String, Object>>) JsonConvertUtil.toJava(new JSONArray(prefs(context).getString(key, "[]")));
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    private static void writeVideoList(Context context, String key, List<Video> videoList) {
        JSONArray array = new JSONArray();
        for (Video video : videoList) {
            // Only these four fields are stored. getFavoriteList restores the favorite flag on
            // read.
            array.put(json("videoId", video.getVideoId(), "title", video.getTitle(),
                    "channelTitle", video.getChannelTitle(), "publishDate", video.getPublishDate()));
        }
        prefs(context).edit().putString(key, array.toString()).apply();
    }

    private static void writeArtistList(Context context, List<Artist> artistList) {
        JSONArray array = new JSONArray();
        for (Artist artist : artistList) {
            // Booleans are written back as "Y" and "N", so jsonToArtistArray reads them the same
            // way it reads the server's flags.
            array.put(json("artistNo", artist.getArtistNo(), "title", artist.getTitle(), "engTitle", artist.getEngTitle(),
                    "image", artist.getImage(), "quizTab", artist.isQuizTab() ? "Y" : "N", "hotTab", artist.isHotTab() ? "Y" : "N"));
        }
        prefs(context).edit().putString(ARTIST_FAVORITE_LIST, array.toString()).apply();
    }

    /** A JSON object of the keys and values given in turn. */
    private static JSONObject json(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(map);
    }
}

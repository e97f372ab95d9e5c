/*
 * Builds Artist, Playlist and Video lists from parsed JSON in two steps. toJava first turns
 * org.json trees into plain Maps and Lists. The jsonTo methods then read each map by key, so a
 * missing key leaves its field null. A flag reads as true only for the string "Y".
 * UserPrefDataUtil reads its own stored lists back along this same path.
 */
package com.welnetro.kpop.util;

import com.welnetro.kpop.mo.Artist;
import com.welnetro.kpop.mo.Playlist;
import com.welnetro.kpop.mo.Video;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns the server's JSON, parsed into Maps and Lists, into the app's objects. Numbers become
 * strings, and the flags "Y" and "N" become booleans.
 */
public class JsonConvertUtil {
    /**
     * Playlist titles are read from one key per code here: title_en, title_zh, title_ja and
     * title_ko.
     */
    public static final String[] LANGUAGES = {"en", "zh", "ja", "ko"};

    public static ArrayList<Artist> jsonToArtistArray(List<? extends Map<String, ?>> jsonList) {
        ArrayList<Artist> artistList = new ArrayList<>();
        // A null list gives an empty list, never null. The same holds in the other two converters.
        if (jsonList == null) return artistList;
        for (Map<String, ?> map : jsonList) {
            Artist artist = new Artist();
            artist.setArtistNo(toText(map.get("artistNo")));
            artist.setTitle(toText(map.get("title")));
            artist.setEngTitle(toText(map.get("engTitle")));
            artist.setImage(toText(map.get("image")));
            // Only the exact string "Y" gives true. "N", null and a Boolean true all give false.
            artist.setQuizTab("Y".equals(map.get("quizTab")));
            artist.setHotTab("Y".equals(map.get("hotTab")));
            artistList.add(artist);
        }
        return artistList;
    }

    public static ArrayList<Playlist> jsonToPlaylistArray(List<? extends Map<String, ?>> jsonList) {
        ArrayList<Playlist> playlistList = new ArrayList<>();
        if (jsonList == null) return playlistList;
        for (Map<String, ?> map : jsonList) {
            Playlist playlist = new Playlist();
            playlist.setPlaylistNo(toText(map.get("playlistNo")));
            playlist.setImage(toText(map.get("image")));
            for (String language : LANGUAGES) {
                // A language whose key is missing gets null as its title.
                playlist.setTitle(language, toText(map.get("title_" + language)));
            }
            playlistList.add(playlist);
        }
        return playlistList;
    }

    public static ArrayList<Video> jsonToVideoArray(List<? extends Map<String, ?>> jsonList) {
        ArrayList<Video> videoList = new ArrayList<>();
        if (jsonList == null) return videoList;
        for (Map<String, ?> map : jsonList) {
            Video video = new Video();
            video.setVideoId(toText(map.get("videoId")));
            video.setTitle(toText(map.get("title")));
            video.setChannelTitle(toText(map.get("channelTitle")));
            video.setPublishDate(toText(map.get("publishDate")));
            videoList.add(video);
        }
        return videoList;
    }

    /** Turns a JSONObject into a Map and a JSONArray into a List, all the way down. */
    public static Object toJava(Object json) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            // Recursion rebuilds nested objects and arrays at any depth. Key order is not kept,
            // since the result is a HashMap.
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null, so callers can test with == null. Strings, numbers
        // and booleans pass through as org.json gave them.
        return json == JSONObject.NULL ? null : json;
    }

    private static String toText(Object value) {
        // A number such as 12 becomes "12". Null stays null instead of becoming the text "null".
        return value == null ? null : String.valueOf(value);
    }
}

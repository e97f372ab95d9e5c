/*
 * Lists the videos of one playlist fetched from the server. onCreate makes a RecyclerView the
 * whole content view, then starts an asynchronous GET for the playlist's items. The response
 * listener marks stored favorites and swaps the result into the adapter. As the adapter's host,
 * the activity opens the playlist player on a tap and records favorite changes; its other
 * callbacks are empty, so progress and analytics requests do nothing here.
 */
package com.welnetro.kpop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.welnetro.kpop.adapter.VideoListCardViewAdapter;
import com.welnetro.kpop.config.Config;
import com.welnetro.kpop.config.Urls;
import com.welnetro.kpop.fragment.OnFragmentInteractionListener;
import com.welnetro.kpop.mo.Artist;
import com.welnetro.kpop.mo.Playlist;
import com.welnetro.kpop.mo.Video;
import com.welnetro.kpop.util.JsonConvertUtil;
import com.welnetro.kpop.util.LocaleHelper;
import com.welnetro.kpop.util.UrlRequestAsyncTask;
import com.welnetro.kpop.util.UrlResponseListener;
import com.welnetro.kpop.util.UserPrefDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the videos of the playlist given as the extra "playlist", and plays from a tapped one.
 */
public class PlaylistActivity extends AppCompatActivity implements OnFragmentInteractionListener {
    /**
     * Created empty in onCreate and filled later by the response listener.
     */
    private VideoListCardViewAdapter mVideoListCardViewAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Playlist playlist = (Playlist) getIntent().getSerializableExtra("playlist");
        // The title follows the stored user language, and is null if the playlist has no title for
        // that language.
        setTitle(playlist.getTitle(UserPrefDataUtil.getUserLanguage(this)));

        // The list is built in code and set as the entire content view, so no layout file is
        // involved.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mVideoListCardViewAdapter = new VideoListCardViewAdapter(this);
        recyclerView.setAdapter(mVideoListCardViewAdapter);
        setContentView(recyclerView);

        UrlResponseListener listener = new UrlResponseListener() {
            @Override
            public void onResponse(Map<String, Object> dataMap) {
                // Only response code "00" fills the list. Any other or missing code leaves it
                // empty, with no message shown.
                if ("00".equals(dataMap.get("rspn_cd"))) {
                    ArrayList<Video> videoList = JsonConvertUtil.jsonToVideoArray((List) dataMap.get("data"));
                    // Favorites are marked on the fetched videos before they reach the adapter, so
                    // the stars are right on the first bind.
                    UserPrefDataUtil.updateFavoriteAdded(PlaylistActivity.this, videoList);
                    // setItems stores a copy, then notifyDataSetChanged redraws every row.
                    mVideoListCardViewAdapter.setItems(videoList);
                    mVideoListCardViewAdapter.notifyDataSetChanged();
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("method", "GET");
        // For example, playlist number "7" requests SERVER_BASE_URL +
        // PLAYLIST_ITEMS_BY_PLAYLIST_NO + "/7".
        params.put("url", Config.SERVER_BASE_URL + Urls.PLAYLIST_ITEMS_BY_PLAYLIST_NO + "/" + playlist.getPlaylistNo());
        // The request parameters go in as a single map inside an array, and the listener receives
        // the parsed response map.
        new UrlRequestAsyncTask(listener).execute(new Map[]{params});
    }

    @Override
    public void onVideoButtonPressed(Video video, ArrayList<Video> videoList) {
        // Unlike ArtistActivity, no "artist" extra is added.
        Intent intent = new Intent(this, PlaylistPlayerActivity.class);
        intent.putExtra("videoId", video.getVideoId());
        intent.putExtra("videoList", videoList);
        startActivity(intent);
    }

    @Override
    public void addFavoriteVideo(Video video) {
        UserPrefDataUtil.addFavoriteList(this, video);
    }

    @Override
    public void removeFavoriteVideo(Video video) {
        UserPrefDataUtil.removeFavoriteList(this, video);
    }

    @Override
    public void onVideoButtonPressed(Video video) {
    }

    @Override
    public void onArtistButtonPressed(Artist artist) {
    }

    @Override
    public void onPlaylistButtonPressed(Playlist playlist) {
    }

    @Override
    public void showProgressBar() {
    }

    @Override
    public void hideProgressBar() {
    }

    @Override
    public void logFirebaseAnalytics(Bundle bundle) {
    }

    @Override
    public void showLanguageSettingDialog() {
    }
}

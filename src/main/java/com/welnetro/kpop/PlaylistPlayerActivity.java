/*
 * Plays a list of videos one at a time in an embedded YouTube player and shows the current video's
 * title, channel, date, favorite state and statistics, with the list in a scrolling panel beneath.
 * The video list, an optional starting video id and an optional artist arrive as intent extras.
 * The current video is held in mVideo, and every switch of video goes through playYoutubeByVideoId
 * and then updateVideoInfo. With auto-play on, onVideoEnded moves to the next list entry. Pause
 * and resume keep the playback position in seekTime, and the player's fullscreen state drives the
 * screen orientation and the back button.
 */
package com.welnetro.kpop;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.welnetro.kpop.adapter.VideoListCardViewAdapter;
import com.welnetro.kpop.config.Config;
import com.welnetro.kpop.config.Urls;
import com.welnetro.kpop.fragment.OnFragmentInteractionListener;
import com.welnetro.kpop.mo.Artist;
import com.welnetro.kpop.mo.Playlist;
import com.welnetro.kpop.mo.Video;
import com.welnetro.kpop.util.LocaleHelper;
import com.welnetro.kpop.util.UrlRequestAsyncTask;
import com.welnetro.kpop.util.UrlResponseListener;
import com.welnetro.kpop.util.UserPrefDataUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlaylistPlayerActivity extends AppCompatActivity implements OnFragmentInteractionListener, YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener, YouTubePlayer.PlayerStateChangeListener{
    private static String API_KEY = "YOUR_YOUTUBE_API_KEY";
    private static String TAG = PlayerActivity.class.getName();
    private String mVideoId;
    private ArrayList<Video> mVideoList;
    private Artist mArtist;
    private Video mVideo;
    /**
     * Set by onFullscreen and read by onBackPressed, so back leaves fullscreen before it leaves
     * the activity.
     */
    private boolean isYouTubePlayerFullScreen;

    private RecyclerView mVideoRecyclerView;
    private VideoListCardViewAdapter mVideoListCardViewAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView mTitle;
    private TextView mChannelTitle;
    private TextView mPublishDate;
    private TextView viewCount;
    private TextView likeCount;
    private TextView dislikeCount;
    private ImageButton mAddFavoriteBtn;
    private TextView favoriteAdd;
    private YouTubePlayerSupportFragment youTubePlayerFragment;
    public YouTubePlayer youTubePlayer;
    private boolean isAutoPlay = false;
    /**
     * Playback position in milliseconds, taken in onPause and replayed in onResume; zero means
     * there is nothing to resume.
     */
    private int seekTime = 0;

    @Override
    protected void attachBaseContext(Context newBase){
        // Wraps the base context through LocaleHelper before any resources load, so the activity
        // uses the language picked on the splash screen.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The artist is not saved here, so after recreation mArtist comes only from the intent
        // again.
        savedInstanceState.putString("mVideoId", mVideoId);
        savedInstanceState.putSerializable("mVideoList", mVideoList);
        savedInstanceState.putBoolean("isAutoPlay", isAutoPlay);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // seekTime is only set when the video was playing at pause, so a video that was paused or
        // only cued is left as it is.
        if(youTubePlayer != null && seekTime > 0){
            try {
                // Reloads the same video from the saved millisecond position, which also starts
                // playback.
                youTubePlayer.loadVideo(mVideo.getVideoId(), seekTime);
            } catch (IllegalStateException e) {
                // If the player can no longer load, a new player fragment is added and
                // initialized; onInitializationSuccess then loads or cues mVideo from the
                // beginning.
                youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.youtube_layout, youTubePlayerFragment).commit();
                youTubePlayerFragment.initialize(API_KEY, PlaylistPlayerActivity.this);
            }
            // Cleared so a later resume without a new pause does not seek again.
            seekTime = 0;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(youTubePlayer != null && youTubePlayer.isPlaying()){
            seekTime = youTubePlayer.getCurrentTimeMillis();
            youTubePlayer.pause();
        }
    }
    @Override
    public void onDestroy(){
        if(youTubePlayer != null){
            // Releases the player's resources before the activity is torn down.
            youTubePlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        Intent intent = getIntent();
        // The intent values are read first and then replaced by the saved state on recreation, so
        // the video the user reached, not the original start video, is restored.
        mVideoList = (ArrayList<Video>) intent.getSerializableExtra("videoList");
        mArtist = (Artist) intent.getSerializableExtra("artist");
        mVideoId = intent.getStringExtra("videoId");

        if( savedInstanceState != null){
            mVideoId = savedInstanceState.getString("mVideoId");
            mVideoList = (ArrayList<Video>) savedInstanceState.getSerializable("mVideoList");
            isAutoPlay = savedInstanceState.getBoolean("isAutoPlay");
        }
        mTitle = (TextView)findViewById(R.id.video_title);
        mChannelTitle = (TextView)findViewById(R.id.channel_title);
        mPublishDate = (TextView)findViewById(R.id.publish_date);
        mAddFavoriteBtn = (ImageButton)findViewById(R.id.addFavoriteBtn);

        viewCount = (TextView)findViewById(R.id.view_count);
        likeCount = (TextView)findViewById(R.id.like_count);
        dislikeCount = (TextView)findViewById(R.id.dislike_count);
        favoriteAdd = (TextView)findViewById(R.id.favorite_add);
        final Switch autoPlaySwitch = (Switch)this.findViewById(R.id.auto_play_switch);
        autoPlaySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAutoPlay = autoPlaySwitch.isChecked();
            }
        });
        // There is nothing to play without a list, so the activity closes before building the
        // player or the adapter.
        if(mVideoList == null || mVideoList.size() == 0){
            PlaylistPlayerActivity.this.finish();
            return;
        }

        // Falls back to the first video when no id is given or the id matches no entry.
        mVideo = mVideoList.get(0);
        if( this.mVideoId != null) {
            for (int i = 0; i < mVideoList.size(); i++) {
                if (this.mVideoId.equals(mVideoList.get(i).getVideoId())) {
                    mVideo = mVideoList.get(i);
                    break;
                }
            }
        }else{
            // When no starting video is named, the whole list is meant to play through, so
            // auto-play is turned on and the switch shows it.
            isAutoPlay = true;
            autoPlaySwitch.setChecked(true);
        }
        // initializing youtube player; after recreation the fragment manager has restored it.
        youTubePlayerFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_layout);
        // Adds a new fragment only on a first launch; initialize is called in both cases, so the
        // player callback always reaches this instance.
        if(youTubePlayerFragment == null) {
            youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.youtube_layout, youTubePlayerFragment).commit();
        }
        youTubePlayerFragment.initialize(API_KEY, this);


        mVideoRecyclerView = (RecyclerView) findViewById(R.id.player_related_video_recyclerview);

        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mVideoRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The adapter shares mVideoList itself, so the playing flags set in updateVideoInfo show
        // up after notifyDataSetChanged.
        mVideoListCardViewAdapter = new VideoListCardViewAdapter(this, mVideoList);
        mVideoRecyclerView.setHasFixedSize(true);
        mVideoRecyclerView.setAdapter(mVideoListCardViewAdapter);

        LinearLayout addFavoriteLayout = (LinearLayout)findViewById(R.id.addFavoriteLayout);
        addFavoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles the favorite flag on the current video, saves or removes it in user
                // preferences, and updates the star icon and label to match.
                if(PlaylistPlayerActivity.this.mVideo.isFavoriteAdded()){
                    PlaylistPlayerActivity.this.mVideo.setFavoriteAdded(false);
                    PlaylistPlayerActivity.this.removeFavoriteVideo(PlaylistPlayerActivity.this.mVideo);
                    PlaylistPlayerActivity.this.mAddFavoriteBtn.setImageResource(R.drawable.icon_star2_empty);
                    PlaylistPlayerActivity.this.favoriteAdd.setText("add");
                } else {
                    PlaylistPlayerActivity.this.mVideo.setFavoriteAdded(true);
                    PlaylistPlayerActivity.this.addFavoriteVideo(PlaylistPlayerActivity.this.mVideo);
                    PlaylistPlayerActivity.this.mAddFavoriteBtn.setImageResource(R.drawable.icon_star2_full);
                    PlaylistPlayerActivity.this.favoriteAdd.setText("added");
                }
            }
        });

        // Runs after the views and the adapter exist, because it writes to both.
        updateVideoInfo();
    }


    /**
     * Syncs the screen with mVideo: it copies the id into mVideoId for saved state, marks only
     * mVideo as playing, scrolls the list so that entry is at the top, records it in the
     * recent-view list and starts the statistics request.
     */
    private void updateVideoInfo(){
        mVideoId = mVideo.getVideoId();

        mTitle.setText(mVideo.getTitle());
        mChannelTitle.setText(mVideo.getChannelTitle());
        mPublishDate.setText(mVideo.getPublishDate());
        if(mVideo.isFavoriteAdded()){
            mAddFavoriteBtn.setImageResource(R.drawable.icon_star2_full);
            favoriteAdd.setText("added");
        } else {
            mAddFavoriteBtn.setImageResource(R.drawable.icon_star2_empty);
            favoriteAdd.setText("add");
        }

        // All flags are cleared first so that exactly one list entry is shown as playing.
        for(Video video : mVideoList){
            video.setPlaying(false);
        }
        mVideo.setPlaying(true);
        mLinearLayoutManager.scrollToPositionWithOffset(mVideoList.indexOf(mVideo), 0);
        mVideoListCardViewAdapter.notifyDataSetChanged();
        UserPrefDataUtil.addRecentViewList(this, this.mVideo);

        requestVideoStatisticInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // In fullscreen, back only leaves fullscreen; onFullscreen then turns the orientation back
        // to portrait.
        if(youTubePlayer != null && isYouTubePlayerFullScreen){
            youTubePlayer.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish(){
        super.finish();
        // Zero animations make the activity close without a transition.
        PlaylistPlayerActivity.this.overridePendingTransition(0,0);
    }

    //////// from YouTubePlayer.OnInitializedListener ///////////
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {

        this.youTubePlayer = player;
        youTubePlayer.setOnFullscreenListener(this);
        youTubePlayer.setPlayerStateChangeListener(this);
        // Lets the player rotate the screen itself when it enters and leaves fullscreen.
        youTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
        // A restored player keeps the video it already had, so only a new player is given mVideo.
        // loadVideo starts playback, while cueVideo prepares the video and waits for the user to
        // press play.
        if (!wasRestored) {
            if(isAutoPlay) {
                youTubePlayer.loadVideo(mVideo.getVideoId());
            } else{
                youTubePlayer.cueVideo(mVideo.getVideoId());
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        String errorMessage = errorReason.toString();
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        Log.d("errorMessage:", errorMessage);
    }

    //////// from YouTubePlayer.OnFullscreenListener ///////////
    @Override
    public void onFullscreen(boolean _isFullScreen) {
        Log.d(TAG, "onFullscreen: " + _isFullScreen);
        // The orientation follows the fullscreen state: landscape when entering, portrait when
        // leaving.
        if(_isFullScreen){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        isYouTubePlayerFullScreen = _isFullScreen;
    }

    /**
     * The progress-bar, artist, playlist, language and analytics callbacks of the fragment
     * listener do nothing in this activity.
     */
    @Override
    public void showProgressBar() {

    }

    @Override
    public void hideProgressBar() {

    }

    @Override
    public void onArtistButtonPressed(Artist artist) {

    }

    /**
     * Of the player state callbacks, only onVideoEnded acts.
     */
    @Override
    public void onLoading() {

    }

    @Override
    public void onLoaded(String s) {

    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoEnded() {
        if(isAutoPlay){
            // Finds the next entry after the current video. On the last entry the index equals the
            // list size, so playback stops there. For example, with 3 videos the end of the one at
            // index 2 gives 3, and nothing more plays.
            int idx = mVideoList.indexOf(mVideo) + 1;
            if(idx < mVideoList.size()) {
                mVideo = mVideoList.get(idx);
                playYoutubeByVideoId(mVideo.getVideoId());
                updateVideoInfo();
            }
        }
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {

    }

    @Override
    public void showLanguageSettingDialog() {
    }

    @Override
    public void logFirebaseAnalytics(Bundle params) {
    }
    @Override
    public void onVideoButtonPressed(Video video) {
        // Switches to the tapped video; the overload that also takes a list uses this activity's
        // own list and ignores the passed one.
        this.mVideo = video;
        playYoutubeByVideoId(mVideo.getVideoId());
        updateVideoInfo();
    }

    @Override
    public void onVideoButtonPressed(Video video, ArrayList<Video> videoList) {
        this.mVideo = video;
        playYoutubeByVideoId(mVideo.getVideoId());
        updateVideoInfo();
    }
    @Override
    public void onPlaylistButtonPressed(Playlist playlist) {

    }

    @Override
    public void addFavoriteVideo(Video video) {
        // Favorites live in user preferences through UserPrefDataUtil, so the change persists
        // beyond this screen.
        UserPrefDataUtil.addFavoriteList(this, video);
    }

    @Override
    public void removeFavoriteVideo(Video video){
        UserPrefDataUtil.removeFavoriteList(this, video);
    }

    /**
     * Asks the server for the current video's counts on a background task. The listener fills the
     * three count views only when the response is not null and its rspn_cd equals "00", and any
     * other reply leaves the old values on screen.
     */
    private void requestVideoStatisticInfo(){
        UrlResponseListener urlResponseListener = new UrlResponseListener() {
            @Override
            public void onResponse(Map<String, Object> _rspnData) {
                Log.d(TAG, "onResponse: " + _rspnData);
                if(_rspnData != null && "00".equals(_rspnData.get("rspn_cd"))){
                    Map<String, String> jsonMap = (Map<String, String>)_rspnData.get("data");
                    viewCount.setText(PlaylistPlayerActivity.formatValue(jsonMap.get("viewCount")));
                    likeCount.setText(PlaylistPlayerActivity.formatValue(jsonMap.get("likeCount")));
                    dislikeCount.setText(PlaylistPlayerActivity.formatValue(jsonMap.get("dislikeCount")));
                }
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "GET");
        params.put("url", Config.SERVER_BASE_URL + Urls.VIDEO_STATISTIC + "/" + this.mVideo.getVideoId());
        // The artist number is added only when an artist was passed in with a number.
        if(mArtist != null && mArtist.getArtistNo() != null) {
            params.put("artistNo", mArtist.getArtistNo());
        }
        new UrlRequestAsyncTask(urlResponseListener).execute(new Map[]{params});
    }

    /**
     * Shortens a count by its number of characters: over 12 is T, over 9 is B, over 6 is M, each
     * truncated down to one decimal. For example, "1234567" has 7 characters, and floor(1234567 /
     * 100000) = 12, divided by 10 gives "1.2M". Shorter values are grouped in thousands, so
     * "12345" becomes "12,345". Null or empty input gives "". A string that is not a number makes
     * Double.parseDouble throw NumberFormatException.
     */
    public static String formatValue(String value)
    {
        String output = "";
        if( value != null && !"".equals(value)) {
            int digitCount = value.length();
            double number = Double.parseDouble(value);
            // The length counts every character, so a sign or decimal point in the string moves a
            // value into the next bracket.
            if (digitCount > 12) {
                output = Math.floor(number / 100000000000L) / 10 + "T";
            } else if (digitCount > 9) {
                output = Math.floor(number / 100000000) / 10 + "B";
            } else if (digitCount > 6) {
                output = Math.floor(number / 100000) / 10 + "M";
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("#,##0");
                output = decimalFormat.format(number);
            }
        }
        return output;
    }

    /**
     * Loads mVideo's id, so callers set mVideo before calling. Clearing seekTime stops onResume
     * from jumping back to a position in the previous video. With no player yet, nothing is loaded
     * here, and onInitializationSuccess picks up mVideo later.
     */
    private void playYoutubeByVideoId(String videoId){
        seekTime = 0;
        if(youTubePlayer != null) {
            try {
                youTubePlayer.loadVideo(mVideo.getVideoId());
            } catch (IllegalStateException e) {
                // If the player is no longer usable, the existing fragment is initialized again,
                // and the success callback loads or cues mVideo.
                youTubePlayerFragment.initialize(API_KEY, PlaylistPlayerActivity.this);
            }
        }
    }

}

/*
 * Hosts the app's five bottom-navigation tabs as fragments that share one container, switching
 * tabs by hiding the active fragment and showing the chosen one, so each tab fragment is created
 * once and then reused. Artist, playlist and home data arrive as serializable extras on the
 * launching intent and are handed to the fragments and to two search dialogs opened from a
 * floating button. Fragments call back through the listener interface to open artist, playlist or
 * player screens, change favorites, toggle the progress bar, log analytics or change the language.
 * The ad view is paused, resumed and destroyed with the activity, and back press shows a close
 * dialog.
 */
package com.welnetro.kpop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.welnetro.kpop.fragment.ArtistFragment;
import com.welnetro.kpop.fragment.FavoriteFragment;
import com.welnetro.kpop.fragment.HomeFragment;
import com.welnetro.kpop.fragment.OnFragmentInteractionListener;
import com.welnetro.kpop.fragment.PlaylistFragment;
import com.welnetro.kpop.fragment.SettingFragment;
import com.welnetro.kpop.mo.Artist;
import com.welnetro.kpop.mo.ArtistSearchModel;
import com.welnetro.kpop.mo.Playlist;
import com.welnetro.kpop.mo.PlaylistSearchModel;
import com.welnetro.kpop.mo.Video;
import com.welnetro.kpop.util.LocaleHelper;
import com.welnetro.kpop.util.UserPrefDataUtil;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity implements OnFragmentInteractionListener {

    /**
     * Fully qualified class name, used only as the log tag.
     */
    private String TAG = MainActivity.class.getName();

    private ProgressBar mProgressBar;
    private FragmentManager mFragmentManager;
    /**
     * Fragment currently shown in the container; hideAndShowFragment hides it before showing the
     * next, so it must be set, as onCreate does, before any tab switch.
     */
    private Fragment mActiveFragment;
    /**
     * The home fragment is built in onCreate; the other four are built on their first selection
     * and kept in these fields afterwards.
     */
    private HomeFragment homeFragment;
    private ArtistFragment artistFragment;
    private PlaylistFragment playlistFragment;
    private FavoriteFragment favoriteFragment;
    private SettingFragment settingFragment;
    private boolean isProgressBarLoading = false;
    private AlertDialog alertDialog;
    private TextView mTitle;
    private FloatingActionButton searchFab;
    private SimpleSearchDialogCompat artistSearchDialog;
    private SimpleSearchDialogCompat playlistSearchDialog;
    private ArrayList<Artist> artistList;
    private ArrayList<Playlist> playlistList;
    /**
     * Starts as "en" and is replaced in onCreate by the stored preference; it sets the playlist
     * search titles and names the push topic left on a language change.
     */
    private String selectedLang = "en";
    /**
     * Language chosen in the language dialog, reset to empty each time the dialog opens so that OK
     * without a choice changes nothing.
     */
    private String changeLang;


    /**
     * Handles bottom-navigation taps; returning true marks the tapped item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Both search dialogs are built at the end of onCreate, so this listener depends on
            // onCreate having completed; an open dialog is closed so it does not linger over
            // another tab.
            if (artistSearchDialog.isShowing()) {
                artistSearchDialog.dismiss();
            }
            if (playlistSearchDialog.isShowing()) {
                playlistSearchDialog.dismiss();
            }
            // Hidden by default and shown again only for the artist and playlist tabs, the only
            // two cases the button's click handler acts on.
            searchFab.setVisibility(View.INVISIBLE);
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    mTitle.setText(getResources().getString(R.string.title_bottom_home));
                    hideAndShowFragment(homeFragment);
                    return true;
                case R.id.navigation_artist:
                    mTitle.setText(getResources().getString(R.string.title_bottom_artist));
                    searchFab.setVisibility(View.VISIBLE);
                    if (artistFragment == null) {
                        artistFragment = ArtistFragment.newInstance(artistList);
                        // The tags "1" to "5" name each tab's fragment in the manager; the add is
                        // committed in its own transaction before hideAndShowFragment shows it.
                        mFragmentManager.beginTransaction().add(R.id.fragment_container, artistFragment, "2").commit();
                    }
                    hideAndShowFragment(artistFragment);
                    return true;
                case R.id.navigation_playlist:
                    mTitle.setText(getResources().getString(R.string.title_bottom_playlist));
                    searchFab.setVisibility(View.VISIBLE);
                    if (playlistFragment == null) {
                        playlistFragment = PlaylistFragment.newInstance(playlistList);
                        mFragmentManager.beginTransaction().add(R.id.fragment_container, playlistFragment, "3").commit();
                    }
                    hideAndShowFragment(playlistFragment);

                    return true;
                case R.id.navigation_favorite:
                    mTitle.setText(getResources().getString(R.string.title_bottom_favorite));
                    if (favoriteFragment == null) {
                        favoriteFragment = FavoriteFragment.newInstance();
                        mFragmentManager.beginTransaction().add(R.id.fragment_container, favoriteFragment, "4").commit();
                    } else {
                        // Favorites can change while this tab is hidden, so an existing fragment
                        // reloads its list each time the tab is reselected.
                        favoriteFragment.updateFavoriteList();
                    }
                    hideAndShowFragment(favoriteFragment);
                    return true;
                case R.id.navigation_setting:
                    mTitle.setText(getResources().getString(R.string.title_bottom_setting));
                    if (settingFragment == null) {
                        settingFragment = SettingFragment.newInstance();
                        mFragmentManager.beginTransaction().add(R.id.fragment_container, settingFragment, "5").commit();
                    }
                    hideAndShowFragment(settingFragment);
                    return true;
            }
            // An unknown item id returns false, so the navigation view does not select it.
            return false;
        }

    };

    //Firebase Analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    //ADMOB
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Unchecked casts of intent extras; the artist and playlist lists must be present, since
        // their sizes are read further down without a null check.
        artistList = (ArrayList<Artist>) getIntent().getSerializableExtra("artistList");
        playlistList = (ArrayList<Playlist>) getIntent().getSerializableExtra("playlistList");
        ArrayList<Video> weeklyTopVideo = (ArrayList<Video>) getIntent().getSerializableExtra("weeklyTopVideoList");
        Artist editorPickArtist = (Artist) getIntent().getSerializableExtra("editorPickArtist");
        ArrayList<Video> editorPickVideo = (ArrayList<Video>) getIntent().getSerializableExtra("editorPickVideoList");

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Must run after the menu is inflated into the view, since it reads the view's first
        // child.
        disableShiftMode(navigation);

        mFragmentManager = getSupportFragmentManager();
        homeFragment = HomeFragment.newInstance(weeklyTopVideo, editorPickArtist, editorPickVideo);
        // Home is added and shown at once, and mActiveFragment is seeded so the first tab switch
        // has a fragment to hide.
        mFragmentManager.beginTransaction().add(R.id.fragment_container, homeFragment, "1").show(homeFragment).commit();
        mActiveFragment = homeFragment;

        // Built once here and shown from onBackPressed.
        alertDialog = AppCloseAlertDialog.openAppCloseDialog(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Read before the playlist search models below, which take this language code.
        selectedLang = UserPrefDataUtil.getUserLanguage(this);

        mTitle = (TextView) findViewById(R.id.fragment_title);
        mTitle.setText(R.string.title_bottom_home);

        searchFab = (FloatingActionButton)findViewById(R.id.search_fab);
        searchFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button opens the search dialog that matches the visible tab and
                // does nothing on any other tab.
                if (mActiveFragment instanceof ArtistFragment) {
                    artistSearchDialog.show();
                }else if (mActiveFragment instanceof PlaylistFragment) {
                    playlistSearchDialog.show();
                }
            }
        });

        //Google ADMOB initialize
        View adMobLayout = findViewById(R.id.adMobView);
        mAdView = new AdView(this);
        // Ad banner spans the parent's width and is 50 units high.
        mAdView.setAdSize(new AdSize(AdView.LayoutParams.MATCH_PARENT, 50));
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        ((RelativeLayout)adMobLayout).addView(mAdView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // add search model
        ArrayList<ArtistSearchModel> artistSearchModels = new ArrayList<>(artistList.size());
        // Each artist is wrapped in a search model, in the same order as artistList, so the dialog
        // can filter and return it.
        for (int i=0; i<artistList.size(); i++) {
            artistSearchModels.add(new ArtistSearchModel(artistList.get(i)));
        }

        artistSearchDialog = new SimpleSearchDialogCompat(this, "Search Artist",
                "", null, artistSearchModels,
                new SearchResultListener<ArtistSearchModel>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat,
                                           ArtistSearchModel model, int position) {

                        Log.d(TAG, "onSelected: " + model.getTitle());
                        // Closes the dialog before opening ArtistActivity with the Artist wrapped
                        // by the chosen model.
                        artistSearchDialog.dismiss();
                        Intent intent = new Intent(MainActivity.this, ArtistActivity.class);
                        intent.putExtra("artist", model.getArtist());
                        startActivity(intent);

                    }
                });

        // create playlist search model
        ArrayList<PlaylistSearchModel> playlistSearchModels = new ArrayList<>(playlistList.size());
        for (int i=0; i<playlistList.size(); i++) {
            // Playlist titles depend on selectedLang; a language change restarts through
            // SplashActivity, so these models are rebuilt with the new code.
            playlistSearchModels.add(new PlaylistSearchModel(playlistList.get(i), selectedLang));
        }

        playlistSearchDialog = new SimpleSearchDialogCompat(this, "Search Playlist",
                "", null, playlistSearchModels,
                new SearchResultListener<PlaylistSearchModel>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat,
                                           PlaylistSearchModel model, int position) {

                        Log.d(TAG, "onSelected: " + model.getTitle());
                        playlistSearchDialog.dismiss();
                        Intent intent = new Intent(MainActivity.this, PlaylistActivity.class);
                        intent.putExtra("playlist", model.getPlaylist());
                        startActivity(intent);

                    }
                });

    }

    /** Called when leaving the activity */
    @Override
    protected void onPause() {
        // Ad paused before the superclass call and, in onResume, resumed after it.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    protected void onDestroy() {
        // The ad view is released before the superclass tears the activity down.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before onCreate runs, so resources load in
        // the saved language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private void hideAndShowFragment(Fragment showFragment) {
        // Hide and show go in one transaction, so the container never shows both fragments or
        // none.
        mFragmentManager.beginTransaction().hide(mActiveFragment).show(showFragment).commit();
        mActiveFragment = showFragment;
    }

    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view) {
        // The navigation view's first child is taken to be its menu view holding the item views.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // Clears the private shifting flag by reflection; if the field is absent or
            // inaccessible the exception is swallowed and the loop below is skipped, leaving the
            // default layout.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Accessibility flag is restored once the value is written.
            shiftingMode.setAccessible(false);
            // Each item is also set non-shifting and given its checked state again so it redraws
            // with the new mode.
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);
                // set once again checked value, so view will be updated
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed ");
        // Does not call super, so back press never closes the activity directly; the close dialog
        // decides.
        alertDialog.show();
    }

    @Override
    public void onArtistButtonPressed(Artist artist) {
        Intent intent = new Intent(this, ArtistActivity.class);
        intent.putExtra("artist", artist);
        startActivity(intent);
    }

    @Override
    public void onPlaylistButtonPressed(Playlist playlist) {
        Intent intent = new Intent(this, PlaylistActivity.class);
        intent.putExtra("playlist", playlist);
        startActivity(intent);
    }

    @Override
    public void onVideoButtonPressed(Video video) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("video", video);
        startActivity(intent);
    }

    @Override
    public void onVideoButtonPressed(Video video, ArrayList<Video> videoList) {
        // Sends the tapped video id plus a window of at most 20 videos. For a 50-video list, index
        // 10 gives 40 > 20, so items 10 to 29 starting at the tapped video; index 40 gives 10, so
        // the last 20, items 30 to 49, with the tapped one at position 10. A null list or one of
        // 20 or fewer goes as is.
        Intent intent = new Intent(this, PlaylistPlayerActivity.class);
        intent.putExtra("videoId", video.getVideoId());

        if (videoList != null && videoList.size() > 20) {
            int videoListSize = videoList.size();
            int videoIndex = videoList.indexOf(video);
            if ((videoListSize - videoIndex) > 20) {
                ArrayList<Video> newVideoList = new ArrayList<>(videoList.subList(videoIndex, videoIndex + 20));
                intent.putExtra("videoList", newVideoList);
            } else {
                ArrayList<Video> newVideoList = new ArrayList<>(videoList.subList(videoListSize - 20, videoListSize));
                intent.putExtra("videoList", newVideoList);
            }
        } else {
            intent.putExtra("videoList", videoList);
        }
        startActivity(intent);
    }

    @Override
    public void addFavoriteVideo(Video video) {
        UserPrefDataUtil.addFavoriteList(this, video);

        // Refreshes at once only while the favorites tab is visible; otherwise the tab reloads
        // when reselected.
        if (mActiveFragment instanceof FavoriteFragment) {
            favoriteFragment.updateFavoriteList();
        }
    }

    @Override
    public void removeFavoriteVideo(Video video) {
        UserPrefDataUtil.removeFavoriteList(this, video);
        if (mActiveFragment instanceof FavoriteFragment) {
            favoriteFragment.updateFavoriteList();
        }
    }


    @Override
    public void showProgressBar() {
        // Flag and visibility are set together, and hideProgressBar clears both.
        isProgressBarLoading = true;
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        isProgressBarLoading = false;
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void logFirebaseAnalytics(Bundle bundle) {
        // Each bundle from a fragment is logged as a select-content event.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void showLanguageSettingDialog() {
        // langList and langAbbrList share indices, and the click handler below maps positions 0 to
        // 3 to the same four codes.
        final CharSequence[] langList = {"English", "Chinese(中文)", "Japanese(日本語)", "Korean(한국어)"};
        List<String> langAbbrList = Arrays.asList("en", "zh", "ja", "ko");
        // Stays -1, meaning no preselected item, when the stored language is not one of the four
        // codes.
        int checkedItem = -1;

        if (langAbbrList.contains(selectedLang)) {
            checkedItem = langAbbrList.indexOf(selectedLang);
        }
        changeLang = "";

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        // 제목셋팅
        builder.setTitle("Language Select!")
                // AlertDialog 셋팅
                .setCancelable(true)
                // 리스너 객체생성 및 핸들러 정의
                .setSingleChoiceItems(langList, checkedItem, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            changeLang = "en";
                        } else if (item == 1) {
                            changeLang = "zh";
                        } else if (item == 2) {
                            changeLang = "ja";
                        } else if (item == 3) {
                            changeLang = "ko";
                        }
                    }
                })
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // OK with no item tapped returns early; choosing the current language
                        // still restarts the app.
                        if ("".equals(changeLang)) {
                            return;
                        }
                        boolean isSubscribe = UserPrefDataUtil.isPushNotificationSubscribe(MainActivity.this);
                        // Push topics are "kpop_" plus the language code; only a subscribed user
                        // is moved from the old language's topic to the new one.
                        if (isSubscribe) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("kpop_" + selectedLang);
                            FirebaseMessaging.getInstance().subscribeToTopic("kpop_" + changeLang);
                        }

                        // 알림창이 사라지면서 변경된 언어설정으로 재설정 하도록 함
                        UserPrefDataUtil.setUserLanguage(MainActivity.this, changeLang);
                        // Restarts through SplashActivity and finishes this activity so the data
                        // and locale load again under the new language.
                        Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancel closes the dialog and leaves changeLang unused.
                        dialog.cancel();
                    }
                });
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
    }
}

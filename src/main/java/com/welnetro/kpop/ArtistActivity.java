/*
 * Screen for one artist, read from the intent. It builds one ArtistDetailFragment per tab, from a
 * starting tab up to TAB_KARAOKE, hands them to a ViewPager, and loads a tab's data when its page
 * is selected. The keyword field searches only within the current tab. As the fragments'
 * OnFragmentInteractionListener, the activity opens the playlist player with the artist attached,
 * stores favorites through UserPrefDataUtil, toggles the progress bar and logs analytics; its
 * artist, playlist, single-video and language callbacks do nothing.
 */
package com.welnetro.kpop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welnetro.kpop.fragment.ArtistDetailFragment;
import com.welnetro.kpop.fragment.OnFragmentInteractionListener;
import com.welnetro.kpop.mo.Artist;
import com.welnetro.kpop.mo.Playlist;
import com.welnetro.kpop.mo.Video;
import com.welnetro.kpop.util.LocaleHelper;
import com.welnetro.kpop.util.UserPrefDataUtil;

import java.util.ArrayList;

/**
 * The artist given as the extra "artist": a star for the favorite artists, a keyword search, and
 * a tab of videos for each kind (HOT only for an artist with a hot tab).
 */
public class ArtistActivity extends AppCompatActivity implements OnFragmentInteractionListener {
    /**
     * The intent must carry a Serializable Artist under "artist", because onCreate reads its title
     * at once.
     */
    private Artist mArtist;
    private ProgressBar mProgressBar;
    private ImageButton mFavoriteBtn;
    private ViewPager mViewPager;
    /**
     * Held in page order, so index i is tab firstTab + i. The adapter, the page listener and the
     * keyword search all index this list, so it must be filled before the adapter is set.
     */
    private ArrayList<ArtistDetailFragment> mFragments = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleHelper supplies the base context here, before any resource is loaded from it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist);
        mArtist = (Artist) getIntent().getSerializableExtra("artist");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setTitle(mArtist.getTitle());
        mProgressBar = (ProgressBar) findViewById(R.id.artistProgressBar);

        mFavoriteBtn = (ImageButton) findViewById(R.id.artist_favorite_btn);
        updateFavoriteButton();
        mFavoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored membership decides between remove and add. Artist.equals compares only
                // artistNo, so the deserialized extra still matches the stored entry. The star is
                // then redrawn from storage rather than flipped locally.
                if (UserPrefDataUtil.getArtistFavoriteList(ArtistActivity.this).contains(mArtist)) {
                    UserPrefDataUtil.removeArtistFavoriteList(ArtistActivity.this, mArtist);
                } else {
                    UserPrefDataUtil.addArtistFavoriteList(ArtistActivity.this, mArtist);
                }
                updateFavoriteButton();
            }
        });

        // The loop assumes the tab constants are consecutive ints ending at TAB_KARAOKE. For
        // example, if firstTab is two below TAB_KARAOKE, three fragments are made, and page 1
        // holds tab firstTab + 1.
        final int firstTab = mArtist.isHotTab() ? ArtistDetailFragment.TAB_HOT : ArtistDetailFragment.TAB_MV;
        for (int tab = firstTab; tab <= ArtistDetailFragment.TAB_KARAOKE; tab++) {
            mFragments.add(ArtistDetailFragment.newInstance(mArtist, tab));
        }
        mViewPager = (ViewPager) findViewById(R.id.artist_viewpager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are offset by firstTab. So page 0 of an artist without the hot tab gets
                // the TAB_MV name, not the HOT one.
                return ArtistDetailFragment.TAB_TYPE_NAME[firstTab + position];
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Data loads lazily: a fragment fetches only when its page becomes selected.
                mFragments.get(position).initDataLoad();
            }
        });
        ((TabLayout) findViewById(R.id.artist_tabs)).setupWithViewPager(mViewPager);

        ((TextView) findViewById(R.id.artist_keyword)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Searches only in the fragment of the visible page. Returning true consumes every
                // editor action and key event from the field.
                mFragments.get(mViewPager.getCurrentItem()).searchKeyword(view.getText().toString());
                return true;
            }
        });
    }

    /**
     * Rereads the stored favorite list on each call, so the icon follows stored state rather than
     * a cached flag.
     */
    private void updateFavoriteButton() {
        boolean favorite = UserPrefDataUtil.getArtistFavoriteList(this).contains(mArtist);
        mFavoriteBtn.setImageResource(favorite ? R.drawable.icon_star2_full : R.drawable.icon_star2_empty);
    }

    @Override
    public void onVideoButtonPressed(Video video, ArrayList<Video> videoList) {
        // Opens the player at the tapped video within the tapped list. This host also passes the
        // artist, which PlaylistActivity does not.
        Intent intent = new Intent(this, PlaylistPlayerActivity.class);
        intent.putExtra("videoId", video.getVideoId());
        intent.putExtra("videoList", videoList);
        intent.putExtra("artist", mArtist);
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
    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the page does not
        // shift when it hides.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void logFirebaseAnalytics(Bundle bundle) {
        // Every bundle a fragment sends is logged as a SELECT_CONTENT event.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * This and the callbacks below are no-ops, since this screen offers no single-video, artist,
     * playlist or language action.
     */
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
    public void showLanguageSettingDialog() {
    }
}

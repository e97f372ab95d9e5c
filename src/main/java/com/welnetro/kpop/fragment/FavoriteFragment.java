/*
 * Shows the stored favorite artists in a horizontal list and the favorite videos in a vertical
 * list, each with an empty-state layout when there are none. onCreateView builds both lists,
 * requests an interstitial ad and wires a play-all button, then fills the lists through
 * updateFavoriteList, which can be called again later to refresh them. Play-all opens
 * PlaylistPlayerActivity with the current favorite videos: after the ad closes if one is loaded,
 * otherwise at once. The host must implement OnFragmentInteractionListener.
 */
package com.welnetro.kpop.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.welnetro.kpop.PlaylistPlayerActivity;
import com.welnetro.kpop.R;
import com.welnetro.kpop.adapter.ArtistFavoriteCardViewAdapter;
import com.welnetro.kpop.adapter.VideoListCardViewAdapter;
import com.welnetro.kpop.mo.Artist;
import com.welnetro.kpop.mo.Video;
import com.welnetro.kpop.util.UserPrefDataUtil;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that create an instance of this fragment must implement
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FavoriteFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FavoriteFragment extends Fragment {
    private static String TAG = "com.welnetro.kpop.fragment.FavoriteFragment";

    private OnFragmentInteractionListener mListener;

    private RecyclerView mArtistRecyclerView;
    private RecyclerView mVideoRecyclerView;

    private LinearLayout favoriteArtistEmptyLayout;
    private LinearLayout favoriteVideoEmptyLayout;
    /**
     * Requested once per view creation; whether it has loaded by click time decides if play-all
     * shows it first.
     */
    private InterstitialAd mInterstitialAd;
    private Button playAllBtn;

    private VideoListCardViewAdapter mVideoListCardViewAdapter;
    private ArtistFavoriteCardViewAdapter mArtistFavoriteCardViewAdapter;
    /**
     * Set by updateFavoriteList and never left null there; play-all reads it when it starts the
     * player, so it sends the list as of the last refresh.
     */
    private ArrayList<Video> favoriteVideoList;

    public FavoriteFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment FavoriteFragment.
     */
    public static FavoriteFragment newInstance() {
        FavoriteFragment fragment = new FavoriteFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);

        // Favorite artists scroll horizontally; setHasFixedSize tells the RecyclerView that
        // adapter changes do not alter its own size.
        mArtistRecyclerView = (RecyclerView) view.findViewById(R.id.favorite_artist_list_recyclerview);
        mArtistFavoriteCardViewAdapter = new ArtistFavoriteCardViewAdapter(getContext());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mArtistRecyclerView.setLayoutManager(mLayoutManager);
        mArtistRecyclerView.setHasFixedSize(true);
        mArtistRecyclerView.setAdapter(mArtistFavoriteCardViewAdapter);

        mVideoRecyclerView = (RecyclerView) view.findViewById(R.id.favorite_video_list_recyclerview);
        mVideoListCardViewAdapter = new VideoListCardViewAdapter(getContext());
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mVideoRecyclerView.setLayoutManager(mLayoutManager2);
        mVideoRecyclerView.setHasFixedSize(true);
        mVideoRecyclerView.setAdapter(mVideoListCardViewAdapter);

        // Empty-state layouts, switched by updateFavoriteList according to whether each list has
        // items.
        favoriteArtistEmptyLayout = (LinearLayout) view.findViewById(R.id.favorite_artist_empty_layout);
        favoriteVideoEmptyLayout = (LinearLayout) view.findViewById(R.id.favorite_video_empty_layout);

        // Ads are initialized and a new interstitial is requested each time the view is created,
        // so a recreated view loads a fresh ad.
        MobileAds.initialize(getContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        playAllBtn = (Button) view.findViewById(R.id.favorite_playall_btn);

        playAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If an ad is ready it is shown and the player starts only in onAdClosed;
                // otherwise the player starts right away.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(getContext(), PlaylistPlayerActivity.class);
                            // favoriteVideoList is read when the ad closes, not when the button
                            // was clicked, so a refresh in between changes what plays.
                            intent.putExtra("videoList", favoriteVideoList);
                            startActivity(intent);
                        }
                    });
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                    Intent intent = new Intent(getContext(), PlaylistPlayerActivity.class);
                    intent.putExtra("videoList", favoriteVideoList);
                    startActivity(intent);
                }
            }
        });

        // Must run after the views and adapters above are set up, because it writes to all of
        // them.
        updateFavoriteList();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails on attach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the activity.
        mListener = null;
    }

    /**
     * Reloads both lists from stored preferences, treating a null result as empty. The empty
     * layouts are hidden with INVISIBLE rather than GONE, so they still take up their space.
     */
    public void updateFavoriteList() {
        ArrayList<Artist> items = UserPrefDataUtil.getArtistFavoriteList(getContext());
        if (items == null) items = new ArrayList<>();
        if (items.size() == 0) {
            favoriteArtistEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            favoriteArtistEmptyLayout.setVisibility(View.INVISIBLE);
        }
        mArtistFavoriteCardViewAdapter.setItems(items);
        mArtistFavoriteCardViewAdapter.notifyDataSetChanged();

        favoriteVideoList = UserPrefDataUtil.getFavoriteList(getContext());
        if (favoriteVideoList == null) favoriteVideoList = new ArrayList<>();
        // With no favorite videos the play-all button is made invisible, so it can't be tapped to
        // start the player with an empty list.
        if (favoriteVideoList.size() == 0) {
            favoriteVideoEmptyLayout.setVisibility(View.VISIBLE);
            playAllBtn.setVisibility(View.INVISIBLE);
        } else {
            favoriteVideoEmptyLayout.setVisibility(View.INVISIBLE);
            playAllBtn.setVisibility(View.VISIBLE);
        }
        mVideoListCardViewAdapter.setItems(favoriteVideoList);
        mVideoListCardViewAdapter.notifyDataSetChanged();
        // Scrolls back to the first video after every refresh.
        mVideoRecyclerView.smoothScrollToPosition(0);
    }
}

/*
 * Home screen built from three values passed as arguments. onCreate unpacks them, and onCreateView
 * fills the editor's pick header and two video lists. onResume rebuilds the recent-view rows from
 * stored preferences each time it runs. All taps go to the host held in mListener, which is set in
 * onAttach and cleared in onDetach.
 */
package com.welnetro.kpop.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnetro.kpop.R;
import com.welnetro.kpop.adapter.VideoListCardViewAdapter;
import com.welnetro.kpop.mo.Artist;
import com.welnetro.kpop.mo.Video;
import com.welnetro.kpop.util.UserPrefDataUtil;

import java.util.ArrayList;

/**
 * The home tab: the editor's pick artist and its videos, the weekly top videos, and the videos
 * the user watched last, read again each time the tab resumes.
 */
public class HomeFragment extends Fragment {
    /**
     * Click handlers go through this field, so they work only while the fragment is attached.
     */
    private OnFragmentInteractionListener mListener;
    private ArrayList<Video> mWeeklyTopVideoList;
    private Artist mEditorPickArtist;
    private ArrayList<Video> mEditorPickVideoList;
    private LinearLayout mRecentViewLayout;

    /**
     * editorPickArtist must be non-null, because onCreateView reads its fields directly.
     */
    public static HomeFragment newInstance(ArrayList<Video> weeklyTopVideoList, Artist editorPickArtist,
                                           ArrayList<Video> editorPickVideoList) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putSerializable("weeklyTopVideoList", weeklyTopVideoList);
        args.putSerializable("editorPickArtist", editorPickArtist);
        args.putSerializable("editorPickVideoList", editorPickVideoList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unpacked once in onCreate; onCreateView relies on these fields being set.
        mWeeklyTopVideoList = (ArrayList<Video>) getArguments().getSerializable("weeklyTopVideoList");
        mEditorPickArtist = (Artist) getArguments().getSerializable("editorPickArtist");
        mEditorPickVideoList = (ArrayList<Video>) getArguments().getSerializable("editorPickVideoList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ((TextView) view.findViewById(R.id.editor_pick_title)).setText(mEditorPickArtist.getTitle());
        ((TextView) view.findViewById(R.id.editor_pick_eng_title)).setText(mEditorPickArtist.getEngTitle());
        ((TextView) view.findViewById(R.id.editor_pick_description)).setText(mEditorPickArtist.getDescription());
        // A tap anywhere on the pick layout opens the pick artist through the host.
        view.findViewById(R.id.editor_pick_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onArtistButtonPressed(mEditorPickArtist);
            }
        });
        // Each adapter stores its own copy of the list it is given.
        showVideoList((RecyclerView) view.findViewById(R.id.editor_pick_recyclerview), mEditorPickVideoList);
        showVideoList((RecyclerView) view.findViewById(R.id.weekly_top_recyclerview), mWeeklyTopVideoList);
        mRecentViewLayout = (LinearLayout) view.findViewById(R.id.recent_view_layout);
        return view;
    }

    private void showVideoList(RecyclerView recyclerView, ArrayList<Video> videoList) {
        // Marks stored favorites on the passed video objects themselves before binding, so the
        // stars are right on the first bind.
        UserPrefDataUtil.updateFavoriteAdded(getContext(), videoList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With nested scrolling off, these lists move with the enclosing page rather than
        // scrolling on their own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(new VideoListCardViewAdapter(getContext(), videoList));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player may have added recent views meanwhile.
        mRecentViewLayout.removeAllViews();
        for (final Video video : UserPrefDataUtil.getRecentViewList(getContext())) {
            // simple_list_item_1's root is a TextView, which makes the cast hold. Passing
            // attachToRoot as false means the row is added only once, by addView.
            TextView row = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mRecentViewLayout, false);
            row.setText(video.getTitle());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the single-video callback, so no surrounding list is passed.
                    mListener.onVideoButtonPressed(video);
                }
            });
            mRecentViewLayout.addView(row);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interface, or this cast throws ClassCastException at attach.
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to the activity after detach.
        mListener = null;
    }
}

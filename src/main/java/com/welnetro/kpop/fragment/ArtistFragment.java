/*
 * Shows a list of artists passed in as a fragment argument. The artist card adapter does the
 * binding and sends taps through its context. No listener is held here, so taps reach the activity
 * only if it implements OnFragmentInteractionListener.
 */
package com.welnetro.kpop.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnetro.kpop.adapter.ArtistFavoriteCardViewAdapter;
import com.welnetro.kpop.mo.Artist;

import java.util.ArrayList;

/**
 * The artist tab: every artist of the start-up data; the host opens a tapped one.
 */
public class ArtistFragment extends Fragment {

    /**
     * The list travels in the arguments bundle, so it is restored when the system re-creates the
     * fragment.
     */
    public static ArtistFragment newInstance(ArrayList<Artist> artistList) {
        ArtistFragment fragment = new ArtistFragment();
        Bundle args = new Bundle();
        args.putSerializable("artistList", artistList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ArtistFavoriteCardViewAdapter adapter = new ArtistFavoriteCardViewAdapter(getContext());
        // Reread from the arguments on every onCreateView, and handed to the adapter without
        // copying.
        adapter.setItems((ArrayList<Artist>) getArguments().getSerializable("artistList"));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}

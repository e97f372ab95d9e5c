/*
 * Lists the playlists from the arguments by their title in the stored user language. onCreateView
 * builds the titles in playlist order and shows them in a plain ListView. A tap logs an analytics
 * bundle, then asks the host to open the playlist, both through mListener, which onAttach sets.
 */
package com.welnetro.kpop.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welnetro.kpop.mo.Playlist;
import com.welnetro.kpop.util.UserPrefDataUtil;

import java.util.ArrayList;

/**
 * The playlist tab: every playlist, titled in the user's language; the host opens a tapped one.
 */
public class PlaylistFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    /**
     * Lets the click handler map a row position back to its Playlist; titles and playlists share
     * indices.
     */
    private ArrayList<Playlist> mPlaylistList;

    public static PlaylistFragment newInstance(ArrayList<Playlist> playlistList) {
        PlaylistFragment fragment = new PlaylistFragment();
        Bundle args = new Bundle();
        args.putSerializable("playlistList", playlistList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPlaylistList = (ArrayList<Playlist>) getArguments().getSerializable("playlistList");
        // Read once per view creation, so a language change shows only after the view is rebuilt.
        String language = UserPrefDataUtil.getUserLanguage(getContext());
        ArrayList<String> titles = new ArrayList<>();
        for (Playlist playlist : mPlaylistList) {
            // A playlist with no title in that language adds a null entry.
            titles.add(playlist.getTitle(language));
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Playlist playlist = mPlaylistList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("item_id", playlist.getPlaylistNo());
                // The name is the localized title shown in the tapped row.
                bundle.putString("item_name", (String) parent.getItemAtPosition(position));
                bundle.putString("content_type", "PLAYLIST");
                // Logged before opening, under the item id, item name and content type keys.
                mListener.logFirebaseAnalytics(bundle);
                mListener.onPlaylistButtonPressed(playlist);
            }
        });
        return listView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}

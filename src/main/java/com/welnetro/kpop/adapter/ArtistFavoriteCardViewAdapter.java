/*
 * Binds a list of Artist objects to card_artist cards. setItems replaces the whole list. Each bind
 * attaches a click listener that casts the context to OnFragmentInteractionListener and hands it
 * the bound artist.
 */
package com.welnetro.kpop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnetro.kpop.R;
import com.welnetro.kpop.fragment.OnFragmentInteractionListener;
import com.welnetro.kpop.mo.Artist;

import java.util.ArrayList;

/**
 * A card an artist, with its title and English title; the host (the context) opens a tapped one.
 * It serves the favorite artists and the artist tab alike.
 */
public class ArtistFavoriteCardViewAdapter extends RecyclerView.Adapter<ArtistFavoriteCardViewAdapter.ViewHolder> {
    /**
     * Must be an activity implementing OnFragmentInteractionListener. The cast happens only on
     * click, so a wrong context fails at the first tap, not at construction.
     */
    private Context mContext;
    private ArrayList<Artist> mItems = new ArrayList<>();

    public ArtistFavoriteCardViewAdapter(Context context) {
        mContext = context;
    }

    public void setItems(ArrayList<Artist> items) {
        // Keeps the caller's list itself, not a copy, so later changes to it appear after the next
        // notify. A null list makes getItemCount throw.
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.card_artist, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Artist artist = mItems.get(position);
        holder.title.setText(artist.getTitle());
        holder.engTitle.setText(artist.getEngTitle());
        // A new listener is made on each bind and captures this position's artist, so a recycled
        // holder never opens the previous artist.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnFragmentInteractionListener) mContext).onArtistButtonPressed(artist);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView engTitle;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.artist_card_title);
            engTitle = (TextView) view.findViewById(R.id.artist_card_eng_title);
        }
    }
}

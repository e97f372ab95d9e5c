/*
 * Renders Video objects as card_video rows, reading each video's own flags for the star and the
 * playing tint. A star tap flips the video's favorite flag in place, has the host store or drop
 * it, and redraws all rows. A row tap hands the host the video together with the adapter's whole
 * list. The context doubles as that host.
 */
package com.welnetro.kpop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welnetro.kpop.R;
import com.welnetro.kpop.fragment.OnFragmentInteractionListener;
import com.welnetro.kpop.mo.Video;

import java.util.ArrayList;

/**
 * A card a video: title, channel title and publish date, a star for the favorites, and a tinted
 * background for the video playing now. The host (the context) plays a tapped video.
 */
public class VideoListCardViewAdapter extends RecyclerView.Adapter<VideoListCardViewAdapter.ViewHolder> {
    /**
     * ARGB background for the row of the playing video; every other row is transparent.
     */
    private static final int PLAYING_COLOR = 0xFFFFE3EC;

    private Context mContext;
    private ArrayList<Video> mItems = new ArrayList<>();

    public VideoListCardViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Goes through setItems, so this form also stores a copy.
     */
    public VideoListCardViewAdapter(Context context, ArrayList<Video> items) {
        this(context);
        setItems(items);
    }

    /** Keeps its own copy of the list, so that appending to the caller's list shows nothing twice. */
    public void setItems(ArrayList<Video> items) {
        mItems = new ArrayList<>(items);
    }

    /**
     * Returns the internal copy itself, so a caller that changes it must notify the adapter.
     */
    public ArrayList<Video> getItems() {
        return mItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.card_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Video video = mItems.get(position);
        // Cast on every bind, so a context that does not implement the interface fails on the
        // first row shown.
        final OnFragmentInteractionListener host = (OnFragmentInteractionListener) mContext;
        holder.title.setText(video.getTitle());
        holder.channelTitle.setText(video.getChannelTitle());
        holder.publishDate.setText(video.getPublishDate());
        // Background and star are both set on every bind, because a recycled holder still shows
        // the last row's state.
        holder.itemView.setBackgroundColor(video.isPlaying() ? PLAYING_COLOR : Color.TRANSPARENT);
        holder.star.setImageResource(video.isFavoriteAdded() ? R.drawable.icon_star2_full : R.drawable.icon_star2_empty);
        holder.star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag flips first, then the branch reads the new value: a star turning full
                // calls addFavoriteVideo.
                video.setFavoriteAdded(!video.isFavoriteAdded());
                if (video.isFavoriteAdded()) {
                    host.addFavoriteVideo(video);
                } else {
                    host.removeFavoriteVideo(video);
                }
                // Redraws every row, which also refreshes this star from the flipped flag.
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the adapter's own list, which carries the current favorite flags.
                host.onVideoButtonPressed(video, mItems);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView channelTitle;
        TextView publishDate;
        ImageButton star;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.video_card_title);
            channelTitle = (TextView) view.findViewById(R.id.video_card_channel_title);
            publishDate = (TextView) view.findViewById(R.id.video_card_publish_date);
            star = (ImageButton) view.findViewById(R.id.video_card_star);
        }
    }
}

/*
 * Opens the playlist screen with a Playlist extra and checks three things: the title follows the
 * stored user language, the videos come in server order, and tapping one starts
 * PlaylistPlayerActivity from that video with the whole list. An unknown playlist number must
 * leave the list empty and the screen open.
 */
package com.welnetro.kpop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.welnetro.kpop.adapter.VideoListCardViewAdapter;
import com.welnetro.kpop.mo.Playlist;
import com.welnetro.kpop.mo.Video;
import com.welnetro.kpop.util.UserPrefDataUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

public class PlaylistActivityTest extends AppTestBase {

    private PlaylistActivity open(String playlistNo) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistNo(playlistNo);
        playlist.setTitle("ko", "여름 히트곡");
        return start(PlaylistActivity.class, new Intent(context(), PlaylistActivity.class).putExtra("playlist", playlist));
    }

    private static ArrayList<Video> videos(PlaylistActivity activity) {
        // The cast holds only while the list is the first child of the content view; wrapping it
        // in another layout would break both tests.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return ((VideoListCardViewAdapter) list.getAdapter()).getItems();
    }

    @Test
    public void showsTitleAndVideosInOrderAndPlaysFromTheTappedOne() throws Exception {
        // This is set before opening, so the "ko" title set in open is the one shown.
        UserPrefDataUtil.setUserLanguage(context(), "ko");
        PlaylistActivity activity = open("1");
        assertEquals("여름 히트곡", activity.getTitle());
        waitFor(() -> videos(activity).size() == 3);
        assertEquals("[srmv1, bwmv1, nomv1]", videos(activity).stream().map(Video::getVideoId).toList().toString());
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        item(list, 1).performClick();
        Intent intent = next(activity, PlaylistPlayerActivity.class);
        assertEquals("bwmv1", intent.getStringExtra("videoId"));
        assertEquals(videos(activity), intent.getSerializableExtra("videoList"));
    }

    @Test
    public void unknownPlaylistListsNothing() throws Exception {
        PlaylistActivity activity = open("99");
        waitFor(() -> server.requests.contains("/playlist/items/99"));
        // Seeing the request does not mean its answer was handled. The pause lets the response
        // arrive, and idling the main looper runs any update it posts before the size is read.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(0, videos(activity).size());
        assertFalse(activity.isFinishing());
    }
}

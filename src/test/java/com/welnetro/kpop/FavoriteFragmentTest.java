/*
 * Tests the favorite tab, whose fragment is tagged "4", through both the UI and UserPrefDataUtil.
 * One test stars an artist and a video from other screens and checks that the tab shows them once
 * selected again. The other test stores favorites before MainActivity starts, then checks play all
 * and the taps on each list.
 */
package com.welnetro.kpop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.youtube.player.StandInPlayer;
import com.welnetro.kpop.mo.Artist;
import com.welnetro.kpop.util.UserPrefDataUtil;

import org.junit.Test;

public class FavoriteFragmentTest extends AppTestBase {

    /**
     * Each empty layout shows exactly when its list has no items, and play all shows only when
     * there are videos.
     */
    private static void assertShown(View tab, int artists, int videos) {
        assertEquals(artists, ((RecyclerView) tab.findViewById(R.id.favorite_artist_list_recyclerview)).getAdapter().getItemCount());
        assertEquals(videos, ((RecyclerView) tab.findViewById(R.id.favorite_video_list_recyclerview)).getAdapter().getItemCount());
        // The empty layouts are expected to turn INVISIBLE, not GONE, when their list has items.
        assertEquals(artists == 0 ? View.VISIBLE : View.INVISIBLE, tab.findViewById(R.id.favorite_artist_empty_layout).getVisibility());
        assertEquals(videos == 0 ? View.VISIBLE : View.INVISIBLE, tab.findViewById(R.id.favorite_video_empty_layout).getVisibility());
        assertEquals(videos == 0 ? View.INVISIBLE : View.VISIBLE, tab.findViewById(R.id.favorite_playall_btn).getVisibility());
    }

    @Test
    public void showsStarredArtistsAndVideosAndRefreshes() throws Exception {
        MainActivity main = startMain("en");
        View tab = selectTab(main, R.id.navigation_favorite, "4");
        assertShown(tab, 0, 0);

        // Opens the first artist and stars it there. The code below then stars the first weekly
        // top video on the home tab, so both favorites are made through real screens.
        item((RecyclerView) selectTab(main, R.id.navigation_artist, "2"), 0).performClick();
        follow(main, ArtistActivity.class).findViewById(R.id.artist_favorite_btn).performClick();
        selectTab(main, R.id.navigation_home, "1");
        item((RecyclerView) main.findViewById(R.id.weekly_top_recyclerview), 0).findViewById(R.id.video_card_star).performClick();
        // Selecting the tab again refreshes it. The view fetched at the start is checked, so the
        // fragment and its view are reused.
        selectTab(main, R.id.navigation_favorite, "4");
        assertShown(tab, 1, 1);

        // Unstarring inside the tab updates its own list at once, without selecting the tab again.
        item((RecyclerView) tab.findViewById(R.id.favorite_video_list_recyclerview), 0).findViewById(R.id.video_card_star).performClick();
        assertShown(tab, 1, 0);
    }

    @Test
    public void playAllPlaysFromTheTopAndTapsOpenTheirScreens() throws Exception {
        // These favorites are stored before startMain, so the tab reads them when first shown.
        UserPrefDataUtil.addFavoriteList(context(), video("bw01"));
        UserPrefDataUtil.addFavoriteList(context(), video("bw02"));
        Artist artist = new Artist();
        artist.setArtistNo("2");
        UserPrefDataUtil.addArtistFavoriteList(context(), artist);
        MainActivity main = startMain("en");
        View tab = selectTab(main, R.id.navigation_favorite, "4");

        tab.findViewById(R.id.favorite_playall_btn).performClick();
        PlaylistPlayerActivity player = follow(main, PlaylistPlayerActivity.class);
        // Play all sends no videoId, and the player starts playing the first favorite, bw01.
        assertNull(player.getIntent().getStringExtra("videoId"));
        assertEquals("bw01", ((StandInPlayer) player.youTubePlayer).getVideoId());
        assertTrue(player.youTubePlayer.isPlaying());

        item((RecyclerView) tab.findViewById(R.id.favorite_artist_list_recyclerview), 0).performClick();
        assertEquals(artist, next(main, ArtistActivity.class).getSerializableExtra("artist"));
        item((RecyclerView) tab.findViewById(R.id.favorite_video_list_recyclerview), 1).performClick();
        // Tapping the second video sends its own id, bw02.
        assertEquals("bw02", next(main, PlaylistPlayerActivity.class).getStringExtra("videoId"));
    }
}

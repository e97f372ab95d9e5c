/*
 * Tests ArtistActivity against StubServer's fixed data. open starts the activity straight from an
 * Intent holding an Artist. videos waits until a tab's fragment view exists and its adapter holds
 * the expected count, which also serves as the wait for that tab's request. The tests expect
 * artist "1" to have a hot tab whose list grows from 10 to 11 on paging. Artist "2" has no hot
 * tab, and the server knows nothing of "9".
 */
package com.welnetro.kpop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.youtube.player.StandInPlayer;
import com.welnetro.kpop.adapter.VideoListCardViewAdapter;
import com.welnetro.kpop.mo.Artist;
import com.welnetro.kpop.util.UserPrefDataUtil;

import org.junit.Test;

public class ArtistActivityTest extends AppTestBase {

    /**
     * Only the number, title and hot flag are set. The other fields keep their Artist defaults.
     */
    private ArtistActivity open(String artistNo, boolean hotTab) {
        Artist artist = new Artist();
        artist.setArtistNo(artistNo);
        artist.setTitle("artist " + artistNo);
        artist.setHotTab(hotTab);
        return start(ArtistActivity.class, new Intent(context(), ArtistActivity.class).putExtra("artist", artist));
    }

    /** The video list of the tab at the position, once it holds the count of videos. */
    private static RecyclerView videos(ArtistActivity activity, int tab, int count) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.artist_viewpager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        // Both the view and the count must hold, so a wait for 0 items still waits until the view
        // exists.
        waitFor(() -> adapter.getItem(tab).getView() != null
                && ((RecyclerView) adapter.getItem(tab).getView()).getAdapter().getItemCount() == count);
        return (RecyclerView) adapter.getItem(tab).getView();
    }

    private static String title(RecyclerView list, int position) {
        // Reads the adapter's data instead of an item view, so the item need not be laid out.
        return ((VideoListCardViewAdapter) list.getAdapter()).getItems().get(position).getTitle();
    }

    @Test
    public void opensWithItsTabsAndLoadsEachTabOnFirstSelection() throws Exception {
        ArtistActivity activity = open("1", true);
        assertEquals("artist 1", activity.getTitle());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.artist_tabs);
        // Seven tabs with the hot flag and six without, with HOT first. The other tabs follow it.
        assertEquals(7, tabs.getTabCount());
        assertEquals("HOT", tabs.getTabAt(0).getText());
        assertEquals("Ocean Drive", title(videos(activity, 0, 10), 0));
        // Tab 1 is expected to stay empty. Tab 2 loads its list when selected, and the selection
        // is logged under the analytics tag with item id LIVE.
        videos(activity, 1, 0);
        tabs.getTabAt(2).select();
        assertEquals("Tidal (Live Stage)", title(videos(activity, 2, 1), 0));
        assertTrue(logged("FirebaseAnalytics", "item_id=LIVE"));

        ArtistActivity withoutHotTab = open("2", false);
        tabs = (TabLayout) withoutHotTab.findViewById(R.id.artist_tabs);
        assertEquals(6, tabs.getTabCount());
        assertEquals("MV", tabs.getTabAt(0).getText());
        assertEquals("Night Owl - Midnight (Official MV)", title(videos(withoutHotTab, 0, 1), 0));
    }

    @Test
    public void scrollingToTheEndAddsTheLastPageOnceAndUnknownArtistListsNothing() throws Exception {
        ArtistActivity activity = open("1", true);
        RecyclerView list = videos(activity, 0, 10);
        // Showing position 9 of 10 reaches the scroll threshold and asks for page 2, which adds
        // one video to make 11.
        item(list, 9);
        videos(activity, 0, 11);
        // Scrolling back to the top and then to the last item must not request again. After a
        // pause, the count stays 11 and the server has seen exactly two requests for artist 1's
        // hot list.
        item(list, 0);
        item(list, 10);
        // A fixed sleep gives any extra request time to arrive before the counts are checked.
        Thread.sleep(200);
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(2, server.requests.stream().filter(path -> path.startsWith("/artist/hot/1")).count());

        ArtistActivity unknown = open("9", true);
        View progress = unknown.findViewById(R.id.artistProgressBar);
        // Waits for both the request and the progress bar hiding, so the empty list is checked
        // after the answer arrives, not before it.
        waitFor(() -> server.requests.contains("/artist/hot/9") && progress.getVisibility() == View.INVISIBLE);
        assertEquals(0, videos(unknown, 0, 0).getAdapter().getItemCount());
    }

    @Test
    public void keywordSearchListsMatchesFromTheFirstPage() throws Exception {
        ArtistActivity activity = open("1", true);
        videos(activity, 0, 10);
        EditText keyword = (EditText) activity.findViewById(R.id.artist_keyword);
        keyword.setText("TIDE");
        // The search starts on the editor's search action, not on typing. The matches are listed
        // from the first page again.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Riptide", title(videos(activity, 0, 2), 0));
        // An empty keyword brings back the unfiltered first page of 10.
        keyword.setText("");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Ocean Drive", title(videos(activity, 0, 10), 0));
    }

    @Test
    public void starAddsTheArtistToFavoritesAndTakesItOut() throws Exception {
        ImageButton star = (ImageButton) open("2", false).findViewById(R.id.artist_favorite_btn);
        star.performClick();
        assertEquals("2", UserPrefDataUtil.getArtistFavoriteList(context()).get(0).getArtistNo());
        // The star's drawable is checked by the resource it was made from: full after adding,
        // empty after removing.
        assertEquals(R.drawable.icon_star2_full, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertTrue(UserPrefDataUtil.getArtistFavoriteList(context()).isEmpty());
        assertEquals(R.drawable.icon_star2_empty, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tappedVideoPlaysWithTheArtist() throws Exception {
        ArtistActivity activity = open("1", true);
        // Item 2 of artist 1's hot list is expected to be video bw03.
        item(videos(activity, 0, 10), 2).performClick();
        PlaylistPlayerActivity player = follow(activity, PlaylistPlayerActivity.class);
        assertEquals("bw03", ((StandInPlayer) player.youTubePlayer).getVideoId());
        assertEquals("Shoreline", ((TextView) player.findViewById(R.id.video_title)).getText());
        // Playing from an artist reports the view with the artist's number as a query parameter.
        waitFor(() -> server.requests.contains("/video/statistic/bw03?artistNo=1"));
    }
}

/*
 * Tests MainActivity: its five bottom tabs, the search dialog, settings, back handling and the
 * video list handed to the player. The tabs are tagged "1" to "5" in the order home, artist,
 * playlist, favorite and setting. Each test starts the app in a chosen language through startMain
 * and reads screens built from StubServer's fixed data. Most checks look at the intents
 * MainActivity sends instead of running the next activity.
 */
package com.welnetro.kpop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.welnetro.kpop.mo.Artist;
import com.welnetro.kpop.mo.Playlist;
import com.welnetro.kpop.mo.Video;
import com.welnetro.kpop.util.UserPrefDataUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

public class MainActivityTest extends AppTestBase {

    /**
     * Reads the shared title view above the fragments, which each tab sets when selected.
     */
    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.fragment_title)).getText().toString();
    }

    /** Types the text in the search dialog shown and gives its list of results. */
    private static ListView search(String text) {
        // Takes the newest dialog shown. In its content's first child, the text field sits at
        // index 0 and the result list at index 1, so a change to that layout breaks this helper.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(text);
        return (ListView) layout.getChildAt(1);
    }

    @Test
    public void tabsSetTitleAndSearchButtonAndKeepTheirState() throws Exception {
        MainActivity main = startMain("en");
        assertTrue(((ViewGroup) main.findViewById(R.id.adMobView)).getChildAt(0) instanceof AdView);
        // Home comes last, so the loop starts away from the tab already shown. Tags follow (i + 1)
        // % 5 + 1: for i = 0 this gives 2, the artist tab, and for i = 4 it gives 1, home.
        int[] items = {R.id.navigation_artist, R.id.navigation_playlist, R.id.navigation_favorite, R.id.navigation_setting, R.id.navigation_home};
        String[] titles = {"Artist", "Playlist", "Favorite", "Setting", "Home"};
        for (int i = 0; i < items.length; i++) {
            selectTab(main, items[i], String.valueOf((i + 1) % 5 + 1));
            assertEquals(titles[i], title(main));
            // The search button shows only on the artist and playlist tabs, the first two entries
            // here.
            assertEquals(i < 2 ? View.VISIBLE : View.INVISIBLE, main.findViewById(R.id.search_fab).getVisibility());
        }
        FragmentManager fragments = main.getSupportFragmentManager();
        Object artistTab = fragments.findFragmentByTag("2");
        selectTab(main, R.id.navigation_artist, "2");
        // Selecting a tab again reuses its fragment instead of making a new one. Hidden tabs stay
        // in the manager, so all five remain and home is hidden, not removed.
        assertSame(artistTab, fragments.findFragmentByTag("2"));
        assertEquals(5, fragments.getFragments().size());
        assertTrue(fragments.findFragmentByTag("1").isHidden());
    }

    @Test
    public void homeShowsEditorPickWeeklyTopAndRecentViews() throws Exception {
        MainActivity main = startMain("en");
        assertEquals("A five-piece group from Seoul.", ((TextView) main.findViewById(R.id.editor_pick_description)).getText());
        main.findViewById(R.id.editor_pick_layout).performClick();
        // Tapping the editor pick opens artist 1.
        assertEquals("1", ((Artist) next(main, ArtistActivity.class).getSerializableExtra("artist")).getArtistNo());

        item((RecyclerView) main.findViewById(R.id.weekly_top_recyclerview), 1).performClick();
        Intent intent = next(main, PlaylistPlayerActivity.class);
        ArrayList<Video> sent = (ArrayList<Video>) intent.getSerializableExtra("videoList");
        // The intent carries the whole weekly list of 16 videos together with the tapped video's
        // id.
        assertEquals(sent.get(1).getVideoId(), intent.getStringExtra("videoId"));
        assertEquals(16, sent.size());

        UserPrefDataUtil.addRecentViewList(main, sent.get(3));
        // Pausing and resuming makes home read the recent views again, so the video added just
        // before now shows first.
        controller.pause().resume();
        LinearLayout recent = (LinearLayout) main.findViewById(R.id.recent_view_layout);
        assertEquals(sent.get(3).getTitle(), ((TextView) recent.getChildAt(0)).getText());
        recent.getChildAt(0).performClick();
        // A recent view opens PlayerActivity with that single video instead of the playlist
        // player.
        assertEquals(sent.get(3), next(main, PlayerActivity.class).getSerializableExtra("video"));
    }

    @Test
    public void artistTabAndItsSearchOpenTheArtist() throws Exception {
        MainActivity main = startMain("en");
        RecyclerView list = (RecyclerView) selectTab(main, R.id.navigation_artist, "2");
        // The artist tab is expected to list three artists, and tapping the third opens artist 3.
        assertEquals(3, list.getAdapter().getItemCount());
        item(list, 2).performClick();
        assertEquals("3", ((Artist) next(main, ArtistActivity.class).getSerializableExtra("artist")).getArtistNo());

        main.findViewById(R.id.search_fab).performClick();
        // The search text is expected to match only artist 2.
        ListView results = search("아울");
        assertEquals(1, results.getCount());
        results.performItemClick(null, 0, 0);
        assertEquals("2", ((Artist) next(main, ArtistActivity.class).getSerializableExtra("artist")).getArtistNo());
    }

    @Test
    public void playlistTabAndItsSearchOpenThePlaylistInUserLanguage() throws Exception {
        // Starting in Japanese makes the playlist rows show titles from their title_ja keys, and
        // row 1 holds playlist 2.
        MainActivity main = startMain("ja");
        ListView list = (ListView) selectTab(main, R.id.navigation_playlist, "3");
        assertEquals("ダンスナイト", list.getItemAtPosition(1));
        list.performItemClick(null, 1, 1);
        assertEquals("2", ((Playlist) next(main, PlaylistActivity.class).getSerializableExtra("playlist")).getPlaylistNo());
        // Opening a playlist is also logged as a select_content event.
        assertTrue(logged("FirebaseAnalytics", "select_content"));

        main.findViewById(R.id.search_fab).performClick();
        ListView results = search("夏");
        assertEquals(1, results.getCount());
        results.performItemClick(null, 0, 0);
        // A search in the same dialog opens playlist 1, matched in the user's language.
        assertEquals("1", ((Playlist) next(main, PlaylistActivity.class).getSerializableExtra("playlist")).getPlaylistNo());
    }

    @Test
    public void settingsShowVersionSwitchPushAndChangeLanguage() throws Exception {
        // Stored before starting, so the switch reads as checked when the tab opens.
        UserPrefDataUtil.setPushNotificationSubscribe(context(), true);
        MainActivity main = startMain("en");
        View tab = selectTab(main, R.id.navigation_setting, "5");
        assertEquals("App version 1.1", ((TextView) tab.findViewById(R.id.setting_app_version)).getText());
        Switch push = (Switch) tab.findViewById(R.id.setting_push_switch);
        assertTrue(push.isChecked());
        // Turning push off stores false and unsubscribes from the topic of the current language,
        // kpop_en. The second click turns push back on before the language checks.
        push.performClick();
        assertFalse(UserPrefDataUtil.isPushNotificationSubscribe(main));
        assertTrue(logged("FirebaseMessaging", "unsubscribed kpop_en"));
        push.performClick();

        tab.findViewById(R.id.setting_language).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("en", UserPrefDataUtil.getUserLanguage(main));
        assertFalse(main.isFinishing());

        tab.findViewById(R.id.setting_language).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing row 1, zh, stores it and moves the push subscription to kpop_zh. MainActivity
        // then finishes and restarts the app from SplashActivity.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("zh", UserPrefDataUtil.getUserLanguage(main));
        assertTrue(logged("FirebaseMessaging", "subscribed kpop_zh, topics [kpop_zh]"));
        next(main, SplashActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAsksBeforeClosing() throws Exception {
        MainActivity main = startMain("en");
        main.onBackPressed();
        // The back dialog is the framework AlertDialog, not the support version used by the
        // settings dialogs.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button only closes the dialog, while the positive one finishes the
        // activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void videoListSentToPlayerIsAWindowOfAtMostTwenty() throws Exception {
        MainActivity main = startMain("en");
        ArrayList<Video> videos = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            videos.add(video("v" + i));
        }
        assertEquals("v10..v29", window(main, videos, 10));
        assertEquals("v30..v49", window(main, videos, 30));
        assertEquals("v30..v49", window(main, videos, 40));
        assertEquals("v0..v19", window(main, new ArrayList<>(videos.subList(0, 20)), 5));
        main.onVideoButtonPressed(videos.get(0), null);
        // With no list passed, the intent carries no videoList extra.
        assertNull(next(main, PlaylistPlayerActivity.class).getSerializableExtra("videoList"));
    }

    /**
     * Checks that 20 videos were sent along with the tapped video's id, and gives the first and
     * last ids as "first..last".
     */
    private static String window(MainActivity main, ArrayList<Video> videos, int tapped) throws Exception {
        main.onVideoButtonPressed(videos.get(tapped), videos);
        Intent intent = next(main, PlaylistPlayerActivity.class);
        ArrayList<Video> sent = (ArrayList<Video>) intent.getSerializableExtra("videoList");
        assertEquals(20, sent.size());
        assertEquals(videos.get(tapped).getVideoId(), intent.getStringExtra("videoId"));
        return sent.get(0).getVideoId() + ".." + sent.get(19).getVideoId();
    }
}

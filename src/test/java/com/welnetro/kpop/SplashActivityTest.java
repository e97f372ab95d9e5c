/*
 * Checks SplashActivity's start. On first launch a language dialog stores the choice and
 * subscribes its push topic, then the init data is fetched in that language and handed to
 * MainActivity as intent extras. A stored language skips the dialog, and a failed load leaves a
 * toast and no next screen. The last test checks how JsonConvertUtil maps parsed JSON into model
 * objects.
 */
package com.welnetro.kpop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.welnetro.kpop.mo.Artist;
import com.welnetro.kpop.mo.Playlist;
import com.welnetro.kpop.mo.Video;
import com.welnetro.kpop.util.JsonConvertUtil;
import com.welnetro.kpop.util.UserPrefDataUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstLaunchAsksLanguageThenStartsMainInIt() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Position 3 picks ko; the codes are in the same order as in StartApp's list.
        dialog.getListView().performItemClick(null, 3, 3);
        assertEquals("ko", UserPrefDataUtil.getUserLanguage(context()));
        assertTrue(UserPrefDataUtil.isPushNotificationSubscribe(context()));
        // The subscription is checked through the log line FirebaseMessaging writes for each
        // change.
        assertTrue(logged("FirebaseMessaging", "subscribed kpop_ko"));

        MainActivity main = follow(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals("/init?lang=ko", server.requests.get(0));
        assertEquals("홈", ((TextView) main.findViewById(R.id.fragment_title)).getText());
        Intent intent = main.getIntent();
        assertEquals(3, ((List<Artist>) intent.getSerializableExtra("artistList")).size());
        assertEquals(2, ((List<Playlist>) intent.getSerializableExtra("playlistList")).size());
        List<Video> weekly = (List<Video>) intent.getSerializableExtra("weeklyTopVideoList");
        assertEquals("bwmv1", weekly.get(0).getVideoId());
        Artist pick = (Artist) intent.getSerializableExtra("editorPickArtist");
        assertEquals("서울 출신의 5인조 그룹.", pick.getDescription());
        assertTrue(pick.isHotTab());
        assertEquals(13, ((List<Video>) intent.getSerializableExtra("editorPickVideoList")).size());
    }

    @Test
    public void laterLaunchLoadsInStoredLanguageWithoutDialog() throws Exception {
        MainActivity main = startMain("ja");
        // No dialog at all is created when a language is already stored.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("/init?lang=ja", server.requests.get(0));
        assertEquals("ホーム", ((TextView) main.findViewById(R.id.fragment_title)).getText());
    }

    @Test
    public void failedLoadShowsErrorAndStays() throws Exception {
        UserPrefDataUtil.setUserLanguage(context(), "zh");
        // Two failures are tried in turn: a base URL under which the init request gets an answer
        // without success, and a server that no longer answers.
        String answersWithoutSuccess = server.url() + "/none";
        String down = server.url();
        for (String url : new String[]{answersWithoutSuccess, down}) {
            // The base URL is a static field, so it is reassigned before each activity is built.
            com.welnetro.kpop.config.Config.SERVER_BASE_URL = url;
            // Comparing references works because url is the very string held in down; the server
            // is stopped only in the second pass so the first pass still reaches it.
            if (url == down) server.stop();
            // Without the reset, the first pass's toast would satisfy the second pass's wait at
            // once.
            ShadowToast.reset();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("无法加载数据，请稍后再试。", ShadowToast.getTextOfLatestToast());
            assertFalse(splash.isFinishing());
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
    }

    @Test
    public void jsonConvertTurnsNumbersToTextAndFlagsToBooleans() throws Exception {
        // JSON numbers become text, and Y and N flags become booleans. A JSON null title stays
        // null rather than becoming text.
        List<Map<String, ?>> artists = (List) JsonConvertUtil.toJava(new JSONArray("[{\"artistNo\":7,\"quizTab\":\"Y\",\"hotTab\":\"N\",\"title\":null}]"));
        Artist artist = JsonConvertUtil.jsonToArtistArray(artists).get(0);
        assertEquals("7", artist.getArtistNo());
        assertTrue(artist.isQuizTab());
        assertFalse(artist.isHotTab());
        assertNull(artist.getTitle());
        // Titles are kept per language from title_ keys, and a language with no key gives null.
        List<Map<String, ?>> playlists = (List) JsonConvertUtil.toJava(new JSONArray("[{\"playlistNo\":3,\"title_ko\":\"K\"}]"));
        Playlist playlist = JsonConvertUtil.jsonToPlaylistArray(playlists).get(0);
        assertEquals("3", playlist.getPlaylistNo());
        assertEquals("K", playlist.getTitle("ko"));
        assertNull(playlist.getTitle("en"));
        // A null array gives an empty list, not null.
        assertEquals(new ArrayList<Video>(), JsonConvertUtil.jsonToVideoArray(null));
    }
}

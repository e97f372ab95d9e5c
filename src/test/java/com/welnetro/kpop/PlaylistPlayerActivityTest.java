/*
 * Drives PlaylistPlayerActivity and PlayerActivity with the YouTube fragment's player, which keeps
 * its video, play state and position so the tests can read them through the activity's
 * youTubePlayer field. open builds the video list from ids through video, and adds a starting
 * videoId only when one is given. The checks cover a cued or playing first video, details and
 * counts that arrive later, the playing mark in the related list, favorites and recent views, back
 * in fullscreen, pause and resume, recreation, an empty list and formatValue.
 */
package com.welnetro.kpop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.youtube.player.StandInPlayer;
import com.welnetro.kpop.adapter.VideoListCardViewAdapter;
import com.welnetro.kpop.mo.Video;
import com.welnetro.kpop.util.UserPrefDataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;

public class PlaylistPlayerActivityTest extends AppTestBase {

    private PlaylistPlayerActivity open(String videoId, String... videoIds) {
        ArrayList<Video> videoList = new ArrayList<>();
        for (String id : videoIds) {
            videoList.add(video(id));
        }
        Intent intent = new Intent(context(), PlaylistPlayerActivity.class).putExtra("videoList", videoList);
        // With a null id no videoId extra is put at all, which is the case that starts from the
        // first video and plays it.
        return start(PlaylistPlayerActivity.class, videoId == null ? intent : intent.putExtra("videoId", videoId));
    }

    private static StandInPlayer player(PlaylistPlayerActivity activity) {
        // The cast works because the fragment's initialize always hands over a StandInPlayer.
        return (StandInPlayer) activity.youTubePlayer;
    }

    private static String text(PlaylistPlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ArrayList<Video> videos(PlaylistPlayerActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.player_related_video_recyclerview);
        return ((VideoListCardViewAdapter) list.getAdapter()).getItems();
    }

    @Test
    public void opensOnTheGivenVideoCuedWithItsDetailsAndCounts() throws Exception {
        // bw02 is the second of three, so index 1 of the related list must carry the playing mark;
        // the player only cues it, so it is not playing.
        PlaylistPlayerActivity activity = open("bw02", "bw01", "bw02", "bw03");
        assertEquals("title bw02", text(activity, R.id.video_title));
        assertEquals("channel bw02", text(activity, R.id.channel_title));
        assertEquals("date bw02", text(activity, R.id.publish_date));
        assertEquals("bw02", player(activity).getVideoId());
        assertFalse(player(activity).isPlaying());
        assertTrue(videos(activity).get(1).isPlaying());
        assertFalse(videos(activity).get(0).isPlaying());
        // Counts arrive after the titles, so the test waits for the view count before reading all
        // three formatted counts.
        waitFor(() -> !text(activity, R.id.view_count).isEmpty());
        assertEquals("1.1M", text(activity, R.id.view_count));
        assertEquals("20,900", text(activity, R.id.like_count));
        assertEquals("101", text(activity, R.id.dislike_count));
    }

    @Test
    public void withoutVideoIdPlaysFromTheTopAndGoesOnToTheLast() throws Exception {
        PlaylistPlayerActivity activity = open(null, "bw01", "bw02");
        assertTrue(((Switch) activity.findViewById(R.id.auto_play_switch)).isChecked());
        assertEquals("bw01", player(activity).getVideoId());
        assertTrue(player(activity).isPlaying());
        // The player sends no end event of its own, so the end of a video is simulated by calling
        // onVideoEnded directly.
        activity.onVideoEnded();
        assertEquals("bw02", player(activity).getVideoId());
        assertEquals("title bw02", text(activity, R.id.video_title));
        // At the last video the end leaves bw02 in place, so auto-play does not wrap back to bw01.
        activity.onVideoEnded();
        assertEquals("bw02", player(activity).getVideoId());
    }

    @Test
    public void tappedVideoPlaysAndDetailsAndCountsFollow() throws Exception {
        PlaylistPlayerActivity activity = open("bw01", "bw01", "bw02", "bw03");
        // Waiting for bw01's like count first means the later 21,800 can only come from the tapped
        // bw03, not from a late answer for bw01.
        waitFor(() -> text(activity, R.id.like_count).equals("20,000"));
        item((RecyclerView) activity.findViewById(R.id.player_related_video_recyclerview), 2).performClick();
        assertEquals("bw03", player(activity).getVideoId());
        assertTrue(player(activity).isPlaying());
        assertEquals("title bw03", text(activity, R.id.video_title));
        assertTrue(videos(activity).get(2).isPlaying());
        waitFor(() -> text(activity, R.id.like_count).equals("21,800"));
    }

    @Test
    public void starStoresTheFavoriteAndEveryShownVideoIsARecentView() throws Exception {
        PlaylistPlayerActivity activity = open("bw01", "bw01", "bw02", "bw03", "bw04", "bw05", "bw06", "bw07", "bw08", "bw09", "bw10", "bw11");
        activity.findViewById(R.id.addFavoriteLayout).performClick();
        assertEquals("added", text(activity, R.id.favorite_add));
        ImageButton star = (ImageButton) activity.findViewById(R.id.addFavoriteBtn);
        assertEquals(R.drawable.icon_star2_full, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals("bw01", UserPrefDataUtil.getFavoriteList(context()).get(0).getVideoId());
        activity.findViewById(R.id.addFavoriteLayout).performClick();
        assertEquals("add", text(activity, R.id.favorite_add));
        assertTrue(UserPrefDataUtil.getFavoriteList(context()).isEmpty());

        for (Video video : videos(activity)) {
            activity.onVideoButtonPressed(video, null);
        }
        // After the loop the list is newest first, bw11 down to bw02, with bw01 dropped at ten
        // entries. Pressing bw06 again must move it to the front rather than add a copy, giving
        // bw06, then bw11, with bw02 last; a copy would have pushed bw02 out.
        activity.onVideoButtonPressed(videos(activity).get(5), null);
        ArrayList<Video> recent = UserPrefDataUtil.getRecentViewList(context());
        assertEquals(10, recent.size());
        assertEquals("bw06", recent.get(0).getVideoId());
        assertEquals("bw11", recent.get(1).getVideoId());
        assertEquals("bw02", recent.get(9).getVideoId());
    }

    @Test
    public void backLeavesFullscreenFirst() throws Exception {
        PlaylistPlayerActivity activity = open("bw01", "bw01");
        // setFullscreen calls the activity's fullscreen listener at once, and that listener is
        // what turns the screen to landscape.
        activity.youTubePlayer.setFullscreen(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseThenResumeGoesOnFromThePosition() throws Exception {
        PlaylistPlayerActivity activity = open(null, "bw01");
        // Advancing the looper's clock by five seconds also moves SystemClock.uptimeMillis, so the
        // player's position grows to about 5000 ms while it plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.pause();
        assertFalse(player(activity).isPlaying());
        controller.resume();
        assertTrue(player(activity).isPlaying());
        int position = player(activity).getCurrentTimeMillis();
        // The position must come back near 5000 ms, not 0, so the position reached at pause is
        // where playback resumes; the 500 ms margin allows for time passing between the calls.
        assertTrue(position + " ms", position >= 5000 && position < 5500);
        // Once the player itself is paused, an activity pause and resume must not start it again.
        player(activity).pause();
        controller.pause();
        controller.resume();
        assertFalse(player(activity).isPlaying());
    }

    @Test
    public void recreationKeepsAutoPlayAndOnePlayerFragment() throws Exception {
        open(null, "bw01", "bw02");
        // recreate returns the new activity; only one fragment may be attached, and auto-play must
        // still carry on to bw02.
        PlaylistPlayerActivity activity = (PlaylistPlayerActivity) controller.recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        activity.onVideoEnded();
        assertEquals("bw02", player(activity).getVideoId());
    }

    @Test
    public void closesAtOnceWithoutVideos() throws Exception {
        Intent intent = new Intent(context(), PlaylistPlayerActivity.class);
        // Both a missing videoList extra and an empty list must end the activity during create.
        assertTrue(Robolectric.buildActivity(PlaylistPlayerActivity.class, intent).create().get().isFinishing());
        intent.putExtra("videoList", new ArrayList<Video>());
        assertTrue(Robolectric.buildActivity(PlaylistPlayerActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void playerActivityPlaysTheOneVideoGiven() throws Exception {
        Intent intent = new Intent(context(), PlayerActivity.class).putExtra("video", video("bw04"));
        PlayerActivity activity = start(PlayerActivity.class, intent);
        // player takes a PlaylistPlayerActivity, so this compiles only because PlayerActivity is
        // one.
        assertEquals("bw04", player(activity).getVideoId());
        assertTrue(player(activity).isPlaying());
        assertEquals("title bw04", text(activity, R.id.video_title));
    }

    @Test
    public void formatValuePicksTheUnitByLengthAndTruncates() {
        // For example, null and empty give empty text, and six digits are grouped with commas.
        // Seven digits show millions, ten show billions and thirteen show trillions, with the one
        // decimal cut rather than rounded, so 1999999 gives 1.9M and not 2.0M.
        assertEquals("", PlaylistPlayerActivity.formatValue(null));
        assertEquals("", PlaylistPlayerActivity.formatValue(""));
        assertEquals("123,456", PlaylistPlayerActivity.formatValue("123456"));
        assertEquals("1.9M", PlaylistPlayerActivity.formatValue("1999999"));
        assertEquals("1.2B", PlaylistPlayerActivity.formatValue("1234567890"));
        assertEquals("1.2T", PlaylistPlayerActivity.formatValue("1234567890123"));
    }
}

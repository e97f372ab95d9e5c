/*
 * Runs each test against a new StubServer, with Config.SERVER_BASE_URL pointed at it before
 * anything starts. The helpers start SplashActivity and follow each activity start through
 * Robolectric's shadows. They also run the main looper, so answers to background requests reach
 * the UI. controller holds the controller of the last activity built by start, which tests use for
 * lifecycle calls such as pause and resume.
 */
package com.welnetro.kpop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welnetro.kpop.config.Config;
import com.welnetro.kpop.mo.Video;
import com.welnetro.kpop.util.UserPrefDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server, which each test gets anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    /** The controller of the activity that follow started last. */
    protected ActivityController<? extends Activity> controller;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        // Config.SERVER_BASE_URL is static, so it is set again for every test to the new server's
        // address.
        Config.SERVER_BASE_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets requests finish and their answers reach the main thread until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 250 times with a 20 ms sleep each, about five seconds in all. Each pass
        // idles the main looper so that onPostExecute callbacks run. The final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static boolean logged(String tag, String text) {
        // Matches by substring against every message logged under the tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    protected static Video video(String videoId) {
        Video video = new Video();
        video.setVideoId(videoId);
        video.setTitle("title " + videoId);
        video.setChannelTitle("channel " + videoId);
        video.setPublishDate("date " + videoId);
        return video;
    }

    /** Starts the app from SplashActivity with the language stored, and follows it into MainActivity. */
    protected MainActivity startMain(String language) throws InterruptedException {
        UserPrefDataUtil.setUserLanguage(context(), language);
        // setup() takes the splash activity through create, start and resume. The main activity it
        // launches is then built from the captured intent.
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    /** Waits for the next activity started, checks its class, and starts it. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
        return start(type, next(from, type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // Activities the app starts are only recorded by the shadow, so they are built here from
        // the captured intent.
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        controller = started;
        return started.get();
    }

    /** Waits for the next activity started, checks its class, and gives its intent. */
    protected static Intent next(Activity from, Class<? extends Activity> type) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so the next call sees the
        // following start. peek is used first to wait without consuming it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Selects the bottom tab and gives its fragment's view. */
    protected static View selectTab(MainActivity main, int itemId, String tag) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(itemId);
        // Idling lets the fragment transaction commit, so the tag lookup finds the fragment and
        // its view.
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The laid-out view of the list's item at the position. */
    protected static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The 50 ms idle lets the RecyclerView lay out the scrolled-to position. Without it, the
        // view holder lookup can give null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

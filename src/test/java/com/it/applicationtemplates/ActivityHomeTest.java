/*
 * Robolectric tests drive ActivityHome from launch through the suggested-apps screen. A
 * SheetServer answers on the sheet query URL's port; it is started before each test and stopped
 * after. Each test launches through start, which waits for the suggestion task's progress dialog
 * to close, then reads the list rows, the buttons and the fragment shown. Network state, installed
 * packages and the list cached in AppSession are set on Robolectric shadows before the launch. The
 * last test replaces the server with a JDK HttpServer, so it can choose each answer and when it
 * arrives.
 */
package com.it.applicationtemplates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static com.it.applicationtemplates.StoriesTest.idle;
import static com.it.applicationtemplates.StoriesTest.row;
import static com.it.applicationtemplates.StoriesTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.it.applicationtemplates.dao.MoreAppsDao;
import com.it.applicationtemplates.utils.AppSession;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import sheetserver.SheetServer;

/**
 * The start and the suggested-apps screen, with the sheet stand-in on the port that
 * R.string.sheet_query_url names (stubs/sheet/sheet.csv: shown rows ordered by C descending are
 * Daily Poems, this app, Story Quiz and Word Puzzle; Old Reader is not shown).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

    /**
     * Recreated for every test, so a test that stops it, as the last one does, still leaves the
     * next test a running server.
     */
    private SheetServer sheetServer;
    /**
     * Replaced by every call to start; it holds the activity launched most recently.
     */
    private ActivityHome activity;

    @Before
    public void startSheetServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The port is taken from the URL resource, so the server listens where the app sends its
        // query.
        sheetServer = new SheetServer(Uri.parse(context.getString(R.string.sheet_query_url)).getPort());
    }

    @After
    public void stopSheetServer() {
        sheetServer.stop();
    }

    @Test
    public void startShowsTheSuggestedAppsInTheSheetsOrderWithoutThisApp() throws Exception {
        start();
        assertTrue(shown() instanceof HomeSuggestion);
        RecyclerView list = activity.findViewById(R.id.rv_suggestion);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), R.id.tv_class_name));
            // Printed for reading the test output; only the assertions below decide the result.
            System.out.println("Suggested app " + (i + 1) + ": " + names.get(i) + " [" + text(row(list, i), R.id.tv_button) + "]");
        }
        System.out.println("Buttons: " + text(activity.getWindow().getDecorView(), R.id.tv_more_app) + ", Continue");
        // Of the four rows the sheet shows, this app's own is dropped and the other three keep the
        // sheet's order.
        assertEquals(Arrays.asList("Daily Poems", "Story Quiz", "Word Puzzle"), names);
        // Online, the ad view is visible; the offline test expects it gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void anInstalledAppOpensAndAnotherOpensItsStoreLink() throws Exception {
        // Registers a launchable activity in Story Quiz's package, so the app finds it installed
        // and labels its row Open.
        ComponentName quiz = new ComponentName("com.example.storyquiz", "com.example.storyquiz.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(quiz);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(quiz, launcher);
        start();
        RecyclerView list = activity.findViewById(R.id.rv_suggestion);

        // Row 1 is Story Quiz, because this app's row is left out of the list.
        assertEquals("Open", text(row(list, 1), R.id.tv_button));
        // A tap on the whole row of an installed app starts that app's launcher activity.
        row(list, 1).performClick();
        assertEquals("com.example.storyquiz", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // Daily Poems is not installed, so its button reads Install and starts a view of the store
        // link prefix plus its package id.
        assertEquals("Install", text(row(list, 0), R.id.tv_button));
        row(list, 0).findViewById(R.id.tv_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.app_link_url_prefix) + "com.example.dailypoems", store.getDataString());
    }

    @Test
    public void offlineShowsTheCachedListOrWithNoneGoesStraightToHomeFragment() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat itself as offline, so it shows the list cached
        // in AppSession instead of asking the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppSession appSession = new AppSession(RuntimeEnvironment.getApplication());
        // The cached JSON holds two apps, one of them with this app's own package. Only the other
        // is expected in the list, so the same filter applies offline.
        appSession.setAdd("[{\"id\":\"1\",\"app_id\":\"com.example.cached\",\"name\":\"Cached App\",\"icon\":\"http://127.0.0.1:18089/icons/quiz.png\"},"
                + "{\"id\":\"2\",\"app_id\":\"com.it.applicationtemplates\",\"name\":\"Short Stories\",\"icon\":\"http://127.0.0.1:18089/icons/poems.png\"}]");
        start();
        RecyclerView list = activity.findViewById(R.id.rv_suggestion);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Cached App", text(row(list, 0), R.id.tv_class_name));
        // Offline, the ad view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        // With the cache cleared, a second offline launch has nothing to show and goes straight to
        // HomeFragment.
        appSession.setAdd(null);
        start();
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void moreAppsOpensTheStoreAndContinueOpensHomeFragment() throws Exception {
        start();
        activity.findViewById(R.id.tv_more_app).performClick();
        // More apps opens the URL held in R.string.more_app.
        assertEquals(activity.getString(R.string.more_app), shadowOf(activity).getNextStartedActivity().getDataString());
        // rl_data is the Continue control. The fragment change runs on the main looper, so idle
        // must come before the check.
        activity.findViewById(R.id.rl_data).performClick();
        idle();
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void answersTheSuggestionsCannotUseShowNoneAndLeaveTheAppRunning() throws Exception {
        // The port is read before SheetServer stops, so the replacement server can bind the same
        // one.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.sheet_query_url)).getPort();
        sheetServer.stop();
        // Each /tq request blocks until the test adds an answer, so the test decides what the app
        // receives and when.
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/tq", exchange -> {
            byte[] body;
            try {
                body = answers.take().getBytes(StandardCharsets.UTF_8);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // /cut sends a 200 header, writes part of a query answer and then throws, so the
        // connection ends partway through the body.
        server.createContext("/cut", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("google.visualization.Query.setResponse({\"table\":".getBytes(StandardCharsets.UTF_8));
            exchange.getResponseBody().flush();
            throw new IOException("the connection breaks off");
        });
        server.start();
        try {
            // A page without the query's JSON, such as a sign-in page.
            answers.add("<html><body>Sign in to see this sheet</body></html>");
            start();
            // An unusable answer leaves the list without an adapter, yet Continue still leads to
            // HomeFragment.
            assertNull(((RecyclerView) activity.findViewById(R.id.rv_suggestion)).getAdapter());
            activity.findViewById(R.id.rl_data).performClick();
            idle();
            assertTrue(shown() instanceof HomeFragment);

            // A read that breaks off partway fails the download.
            assertThrows(IOException.class, () -> new MoreAppsDao().downloadUrl("http://127.0.0.1:" + port + "/cut"));

            // An answer that comes after the activity is gone, as on rotation.
            ActivityController<ActivityHome> rotated = Robolectric.buildActivity(ActivityHome.class).setup();
            // This activity's request is still waiting on the queue when it is destroyed; its
            // answer is released only afterwards.
            rotated.pause().stop().destroy();
            // A valid answer with no rows, sent after the activity is gone.
            answers.add("google.visualization.Query.setResponse({\"table\":{\"rows\":[]}});");
            waitForTheSuggestionTask();
            // The latest dialog belongs to the destroyed activity; once the late answer is
            // handled, it is expected closed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // A request still waiting gets an empty answer, so that stop returns.
            answers.add("");
            // A delay of zero stops the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    /** Launches ActivityHome and waits until the suggestion task has dismissed its progress dialog. */
    private void start() throws InterruptedException {
        // setup takes the activity through create, start and resume, so HomeSuggestion is added
        // and its view is made.
        activity = Robolectric.buildActivity(ActivityHome.class).setup().get();
        waitForTheSuggestionTask();
    }

    private void waitForTheSuggestionTask() throws InterruptedException {
        // Polls at most 200 times, 50 ms apart (about ten seconds), while the latest dialog is
        // showing. Each pass runs the main looper so the task's result can be delivered. A null
        // dialog, or one already closed, ends the loop at once.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        // A last idle runs what was posted to the main looper after the dialog closed.
        idle();
    }

    private Fragment shown() {
        // The fragment currently in ActivityHome's container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.liner_layout);
    }
}

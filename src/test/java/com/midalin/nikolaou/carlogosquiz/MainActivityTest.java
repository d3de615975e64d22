/*
 * Holds shared test helpers and the menu tests. launch starts MainActivity from the package's
 * launcher intent, and next takes the activity just started and builds it from its intent. click
 * presses a view and runs what it posted to the main thread, text reads a TextView, and disconnect
 * removes the active network.
 */
package com.midalin.nikolaou.carlogosquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import quizserver.QuizServer;

/**
 * Starts the app as its launcher does, with the quiz server stand-in running and holding no scores.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final QuizServer server = new QuizServer();

    @Before
    public void runTasksWhereTheyStart() {
        // Makes each AsyncTask's doInBackground run at once on the thread that calls execute, so
        // server calls finish before the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** The activity that the given one started, checked to be of the expected class and set up. */
    static <T extends Activity> T next(Activity activity, Class<T> expected) {
        // Removes the intent from the started queue, so a later call or assertNull sees only
        // activities started afterwards.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built from the intent so the new activity gets any extras the old one put in it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks and lets what the click posted to the main thread run. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Needed because onPostExecute results are posted to the main looper rather than run in
        // place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void disconnect() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes checkNetworkConnection return false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void menuStartsTheQuizAndTheLeaderboard() {
        MainActivity menu = launch();
        assertEquals("Play", text(menu, R.id.playButton));
        click(menu, R.id.playButton);
        next(menu, CarQuiz.class);
        // The menu finishes when it opens the quiz, so back does not return to it.
        assertTrue(menu.isFinishing());

        menu = launch();
        assertEquals("Leaderboard", text(menu, R.id.leaderboardButton));
        click(menu, R.id.leaderboardButton);
        assertTrue(menu.isFinishing());
        LeaderboardActivity leaderboard = next(menu, LeaderboardActivity.class);

        // The stand-in holds no scores: the leaderboard says so and returns to the menu.
        shadowOf(Looper.getMainLooper()).idle();
        // An empty first page gives this toast.
        assertEquals("Server anavailable.", ShadowToast.getTextOfLatestToast());
        next(leaderboard, MainActivity.class);
        assertTrue(leaderboard.isFinishing());
    }

    @Test
    public void leaderboardNeedsAConnection() {
        disconnect();
        MainActivity menu = launch();
        click(menu, R.id.leaderboardButton);
        assertEquals("Internet connection not available.", ShadowToast.getTextOfLatestToast());
        // No leaderboard is started without a connection.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}

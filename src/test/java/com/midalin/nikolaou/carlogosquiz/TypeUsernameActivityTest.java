/*
 * Posts a username through TypeUsernameActivity against a server that holds earlier scores and
 * checks where it lands on the leaderboard. Also checks that a blank name posts nothing.
 */
package com.midalin.nikolaou.carlogosquiz;

import static com.midalin.nikolaou.carlogosquiz.MainActivityTest.click;
import static com.midalin.nikolaou.carlogosquiz.MainActivityTest.next;
import static com.midalin.nikolaou.carlogosquiz.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import quizserver.QuizServer;

@RunWith(RobolectricTestRunner.class)
public class TypeUsernameActivityTest {

    @Rule
    public final QuizServer server = new QuizServer();

    @Before
    public void runTasksWhereTheyStart() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static TypeUsernameActivity post(String username) {
        TypeUsernameActivity activity = Robolectric.buildActivity(TypeUsernameActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.usernameEditText)).setText(username);
        click(activity, R.id.postButton);
        return activity;
    }

    @Test
    public void postedScoreShowsInItsPlaceOnTheLeaderboard() {
        // Scores sort by score, then by shorter time. Bob's 5 is first, and ann's 4 in 95.3
        // seconds beats cy's 4 in 96, so ann is second and cy third.
        ServerCommunication.postData("car_quiz_post_data.php", "username=bob&score=5&time=200");
        ServerCommunication.postData("car_quiz_post_data.php", "username=cy&score=4&time=96");
        // These are the values CarQuiz leaves in Constants after a game.
        Constants.TOTAL_GUESSES = 4;
        Constants.TIME = 95.3f;

        // The spaces around the name are trimmed before posting.
        TypeUsernameActivity activity = post(" ann ");
        LeaderboardActivity leaderboard = next(activity, LeaderboardActivity.class);
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ann", text(leaderboard, R.id.usernameTextView2));
        assertEquals("4", text(leaderboard, R.id.scoreTextView2));
        // 95.3 seconds is shown as 01:35.
        assertEquals("01:35", text(leaderboard, R.id.timeTextView2));
        assertEquals("cy", text(leaderboard, R.id.usernameTextView3));
    }

    @Test
    public void blankUsernameIsNotPosted() {
        TypeUsernameActivity activity = post("  ");
        assertEquals("Please type a username.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The server answers an empty first page, so nothing was stored.
        assertEquals("", ServerCommunication.postData("car_quiz_get_data.php", ""));
    }
}

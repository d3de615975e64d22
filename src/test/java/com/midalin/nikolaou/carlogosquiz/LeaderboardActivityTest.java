/*
 * Fills the server with twelve scores and opens the leaderboard from the menu. The tests then
 * check the ten rows of a page, the Next and Previous buttons, and what an answer broken off
 * midway does. Background tasks run on the calling thread, and each idle of the main looper lets
 * their results reach the screen.
 */
package com.midalin.nikolaou.carlogosquiz;

import static com.midalin.nikolaou.carlogosquiz.MainActivityTest.click;
import static com.midalin.nikolaou.carlogosquiz.MainActivityTest.launch;
import static com.midalin.nikolaou.carlogosquiz.MainActivityTest.next;
import static com.midalin.nikolaou.carlogosquiz.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import quizserver.QuizServer;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardActivityTest {

    @Rule
    public final QuizServer server = new QuizServer();
    private LeaderboardActivity leaderboard;

    /** Twelve scores: player1 has 12 right guesses in 121 seconds, ..., player12 has 1 in 132. */
    @Before
    public void openLeaderboardWithTwelveScores() {
        // Runs each AsyncTask's background work at once on this thread; its result is still posted
        // to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Higher scores sort first, so player1 with 12 heads the list and player12 with 1 ends it
        // on the second page.
        for (int i = 1; i <= 12; i++)
            ServerCommunication.postData("car_quiz_post_data.php", "username=player" + i + "&score=" + (13 - i) + "&time=" + (120 + i));
        MainActivity menu = launch();
        click(menu, R.id.leaderboardButton);
        leaderboard = next(menu, LeaderboardActivity.class);
        // Lets the first page's rows land before each test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The four columns of a row, each followed by "|". */
    private String row(int rank) {
        String row = "";
        for (String column : new String[]{"number", "username", "score", "time"})
            row += text(leaderboard, leaderboard.getResources().getIdentifier(column + "TextView" + rank, "id", leaderboard.getPackageName())) + "|";
        return row;
    }

    @Test
    public void firstPageShowsTheTenBestScores() {
        for (int rank = 1; rank <= 10; rank++)
            assertEquals(rank + ".|player" + rank + "|" + (13 - rank) + "|02:" + (rank < 10 ? "0" : "") + rank + "|", row(rank));
        assertEquals(View.GONE, leaderboard.findViewById(R.id.progressBar).getVisibility());
        assertFalse(leaderboard.findViewById(R.id.previousButton).isEnabled());

        leaderboard.onBackPressed();
        next(leaderboard, MainActivity.class);
        assertTrue(leaderboard.isFinishing());
    }

    @Test
    public void nextAndPreviousPage() {
        click(leaderboard, R.id.nextButton);
        assertEquals("1.|player11|2|02:11|", row(1));
        assertEquals("2.|player12|1|02:12|", row(2));
        // The second page holds only two scores, so its other rows are blank.
        for (int rank = 3; rank <= 10; rank++)
            assertEquals("||||", row(rank));
        assertTrue(leaderboard.findViewById(R.id.previousButton).isEnabled());

        // Past the last page the rows shown stay.
        click(leaderboard, R.id.nextButton);
        assertEquals("1.|player11|2|02:11|", row(1));

        // Two clicks lead back from the empty third page to the first.
        click(leaderboard, R.id.previousButton);
        click(leaderboard, R.id.previousButton);
        assertEquals("1.|player1|12|02:01|", row(1));
        assertEquals("10.|player10|3|02:10|", row(10));
        assertFalse(leaderboard.findViewById(R.id.previousButton).isEnabled());
    }

    /** Each answer is cut after one row. */
    @Test
    public void anAnswerCutMidwayShowsNoRow() throws IOException {
        // A loopback socket answers each request with a chunked body shorter than the chunk it
        // declares, then closes its output, so reading the answer fails midway.
        try (ServerSocket cut = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    while (true) {
                        Socket answer = cut.accept();
                        answer.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\nann###4###95\n".getBytes());
                        answer.shutdownOutput();
                    }
                } catch (IOException closed) {
                }
            }).start();
            // Sends the app's requests to that socket instead of the server.
            System.setProperty("http.proxyPort", "" + cut.getLocalPort());

            click(leaderboard, R.id.nextButton);
            // The failed read gives an empty answer, so the first page's rows stay.
            assertEquals("1.|player1|12|02:01|", row(1));

            leaderboard.onBackPressed();
            MainActivity menu = next(leaderboard, MainActivity.class);
            click(menu, R.id.leaderboardButton);
            leaderboard = next(menu, LeaderboardActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            // Reopening the leaderboard gets the same cut answer and shows the error toast.
            assertEquals("Server anavailable.", ShadowToast.getTextOfLatestToast());
        }
    }
}

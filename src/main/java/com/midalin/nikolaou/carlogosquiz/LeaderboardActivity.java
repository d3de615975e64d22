/*
 * Downloads leaderboard text from a quiz server and shows up to ten rows of rank, username, score
 * and time. onCreate binds forty row views into four static arrays, clears them, registers itself
 * with ServerCommunication and starts DownloadDataFromServer. That task's onPostExecute either
 * returns to the main menu on an empty response or passes the text to setLeaderboardData. The
 * previous and next handlers move a page counter and request that page through
 * ServerCommunication. The shared time field is overwritten for each row and read at once by the
 * minute and second helpers.
 */
package com.midalin.nikolaou.carlogosquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class LeaderboardActivity extends Activity {

    /**
     * Replaced with fresh arrays on every onCreate; index i holds row i + 1, and each array must
     * have length 10 to match setTextToNull and the switch in setLeaderboardData.
     */
    private static TextView[] numberTextViewArray;
    private static TextView[] usernameTextViewArray;
    private static TextView[] scoreTextViewArray;
    private static TextView[] timeTextViewArray;
    private TextView leaderboardTitleTextView;
    private TextView numberSignTextView;
    private TextView usernameTextView;
    private TextView scoreTextView;
    private TextView timeTextView;

    private Button previousButton;
    private Button nextButton;

    private ProgressBar spinner;

    /**
     * Current page, starting at 1; it is sent as a decimal string and decides whether the previous
     * button is enabled.
     */
    private int leaderboardPageCounter;
    /**
     * Scratch value: each row's time is parsed into it and read straight away by the two helpers,
     * so rows have to be formatted one after another.
     */
    private float time;

    /**
     * Two-digit padding, so 65 seconds shows as 01:05.
     */
    private DecimalFormat timedf = new DecimalFormat("00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        // Initializations
        numberTextViewArray = new TextView[10];
        usernameTextViewArray = new TextView[10];
        scoreTextViewArray = new TextView[10];
        timeTextViewArray = new TextView[10];
        // Leaderboard numbers
        numberTextViewArray[0] = (TextView) findViewById(R.id.numberTextView1);
        numberTextViewArray[1] = (TextView) findViewById(R.id.numberTextView2);
        numberTextViewArray[2] = (TextView) findViewById(R.id.numberTextView3);
        numberTextViewArray[3] = (TextView) findViewById(R.id.numberTextView4);
        numberTextViewArray[4] = (TextView) findViewById(R.id.numberTextView5);
        numberTextViewArray[5] = (TextView) findViewById(R.id.numberTextView6);
        numberTextViewArray[6] = (TextView) findViewById(R.id.numberTextView7);
        numberTextViewArray[7] = (TextView) findViewById(R.id.numberTextView8);
        numberTextViewArray[8] = (TextView) findViewById(R.id.numberTextView9);
        numberTextViewArray[9] = (TextView) findViewById(R.id.numberTextView10);
        // Leaderboard usernames
        usernameTextViewArray[0] = (TextView) findViewById(R.id.usernameTextView1);
        usernameTextViewArray[1] = (TextView) findViewById(R.id.usernameTextView2);
        usernameTextViewArray[2] = (TextView) findViewById(R.id.usernameTextView3);
        usernameTextViewArray[3] = (TextView) findViewById(R.id.usernameTextView4);
        usernameTextViewArray[4] = (TextView) findViewById(R.id.usernameTextView5);
        usernameTextViewArray[5] = (TextView) findViewById(R.id.usernameTextView6);
        usernameTextViewArray[6] = (TextView) findViewById(R.id.usernameTextView7);
        usernameTextViewArray[7] = (TextView) findViewById(R.id.usernameTextView8);
        usernameTextViewArray[8] = (TextView) findViewById(R.id.usernameTextView9);
        usernameTextViewArray[9] = (TextView) findViewById(R.id.usernameTextView10);
        // Leaderboard scores
        scoreTextViewArray[0] = (TextView) findViewById(R.id.scoreTextView1);
        scoreTextViewArray[1] = (TextView) findViewById(R.id.scoreTextView2);
        scoreTextViewArray[2] = (TextView) findViewById(R.id.scoreTextView3);
        scoreTextViewArray[3] = (TextView) findViewById(R.id.scoreTextView4);
        scoreTextViewArray[4] = (TextView) findViewById(R.id.scoreTextView5);
        scoreTextViewArray[5] = (TextView) findViewById(R.id.scoreTextView6);
        scoreTextViewArray[6] = (TextView) findViewById(R.id.scoreTextView7);
        scoreTextViewArray[7] = (TextView) findViewById(R.id.scoreTextView8);
        scoreTextViewArray[8] = (TextView) findViewById(R.id.scoreTextView9);
        scoreTextViewArray[9] = (TextView) findViewById(R.id.scoreTextView10);
        // Leaderboard time
        timeTextViewArray[0] = (TextView) findViewById(R.id.timeTextView1);
        timeTextViewArray[1] = (TextView) findViewById(R.id.timeTextView2);
        timeTextViewArray[2] = (TextView) findViewById(R.id.timeTextView3);
        timeTextViewArray[3] = (TextView) findViewById(R.id.timeTextView4);
        timeTextViewArray[4] = (TextView) findViewById(R.id.timeTextView5);
        timeTextViewArray[5] = (TextView) findViewById(R.id.timeTextView6);
        timeTextViewArray[6] = (TextView) findViewById(R.id.timeTextView7);
        timeTextViewArray[7] = (TextView) findViewById(R.id.timeTextView8);
        timeTextViewArray[8] = (TextView) findViewById(R.id.timeTextView9);
        timeTextViewArray[9] = (TextView) findViewById(R.id.timeTextView10);
        previousButton = (Button) findViewById(R.id.previousButton);
        nextButton = (Button) findViewById(R.id.nextButton);

        // The spinner stays visible until setLeaderboardData hides it; on an empty download the
        // activity finishes instead.
        spinner = (ProgressBar) findViewById(R.id.progressBar);
        // Reset on every onCreate, so a recreated screen starts again from page 1.
        leaderboardPageCounter = 1;

        // Page 1 is the first page, so there is nothing before it.
        previousButton.setEnabled(false);
        setTextToNull();

        // Next and Previous get their pages through ServerCommunication, which shows them here.
        ServerCommunication.leaderboardActivity = this;
        // Get data from server
        (new DownloadDataFromServer()).execute();
    }


    /**
     * Increments before requesting, so from page 1 the request is for "2"; any value above 1
     * leaves the previous button enabled.
     */
    public void nextLeaderboardPage(View view) {

        leaderboardPageCounter++;
        ServerCommunication.retrieveLeaderBoardData("" + leaderboardPageCounter);

        if (leaderboardPageCounter > 1 ) {
            previousButton.setEnabled(true);
        }
    }

    /**
     * Decrements and then requests; disabling the previous button on reaching 1 keeps this handler
     * from taking the counter below 1.
     */
    public void previousLeaderboardPage(View view) {

        leaderboardPageCounter--;
        ServerCommunication.retrieveLeaderBoardData("" + leaderboardPageCounter);

        if (leaderboardPageCounter == 1 ) {
            previousButton.setEnabled(false);
        }
    }

    /**
     * Expects rows separated by the literal "<br />" and fields by "###" in the order username,
     * score and time in seconds. For example, "ann###12###75.0<br />bob###9###130" fills row 1
     * with "1.", ann, 12, 01:15 and row 2 with "2.", bob, 9, 02:10.
     */
    public void setLeaderboardData(String serverResponse) {

        // Rows of a longer page shown before must not stay under this one.
        setTextToNull();

        // String.split drops trailing empty strings, so a response that ends in "<br />" yields no
        // empty last row.
        String[] responseArray = serverResponse.split("<br />");
        // One-based row number that picks the switch case and is printed as the rank; once it
        // passes 10 no case matches, so rows after the tenth are skipped.
        int counter = 1;

        for (String s : responseArray) {

            // A row with fewer than three fields throws ArrayIndexOutOfBoundsException, and a
            // non-numeric time makes Float.valueOf throw NumberFormatException; neither is caught
            // in this method.
            String[] attributes = s.split("###");

            switch (counter) {
                case 1:
                    // Every case is the same except for its array index, which is always counter -
                    // 1.
                    numberTextViewArray[0].setText(counter + ".");
                    usernameTextViewArray[0].setText(attributes[0]);
                    scoreTextViewArray[0].setText(attributes[1]);
                    // time is set before formatting because both helpers read this field rather
                    // than take an argument.
                    time = Float.valueOf(attributes[2]);
                    timeTextViewArray[0].setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    counter++;
                    break;
                case 2:
                    numberTextViewArray[1].setText(counter + ".");
                    usernameTextViewArray[1].setText(attributes[0]);
                    scoreTextViewArray[1].setText(attributes[1]);
                    time = Float.valueOf(attributes[2]);
                    timeTextViewArray[1].setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    counter++;
                    break;
                case 3:
                    numberTextViewArray[2].setText(counter + ".");
                    usernameTextViewArray[2].setText(attributes[0]);
                    scoreTextViewArray[2].setText(attributes[1]);
                    time = Float.valueOf(attributes[2]);
                    timeTextViewArray[2].setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    counter++;
                    break;
                case 4:
                    numberTextViewArray[3].setText(counter + ".");
                    usernameTextViewArray[3].setText(attributes[0]);
                    scoreTextViewArray[3].setText(attributes[1]);
                    time = Float.valueOf(attributes[2]);
                    timeTextViewArray[3].setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    counter++;
                    break;
                case 5:
                    numberTextViewArray[4].setText(counter + ".");
                    usernameTextViewArray[4].setText(attributes[0]);
                    scoreTextViewArray[4].setText(attributes[1]);
                    time = Float.valueOf(attributes[2]);
                    timeTextViewArray[4].setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    counter++;
                    break;
                case 6:
                    numberTextViewArray[5].setText(counter + ".");
                    usernameTextViewArray[5].setText(attributes[0]);
                    scoreTextViewArray[5].setText(attributes[1]);
                    time = Float.valueOf(attributes[2]);
                    timeTextViewArray[5].setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    counter++;
                    break;
                case 7:
                    numberTextViewArray[6].setText(counter + ".");
                    usernameTextViewArray[6].setText(attributes[0]);
                    scoreTextViewArray[6].setText(attributes[1]);
                    time = Float.valueOf(attributes[2]);
                    timeTextViewArray[6].setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    counter++;
                    break;
                case 8:
                    numberTextViewArray[7].setText(counter + ".");
                    usernameTextViewArray[7].setText(attributes[0]);
                    scoreTextViewArray[7].setText(attributes[1]);
                    time = Float.valueOf(attributes[2]);
                    timeTextViewArray[7].setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    counter++;
                    break;
                case 9:
                    numberTextViewArray[8].setText(counter + ".");
                    usernameTextViewArray[8].setText(attributes[0]);
                    scoreTextViewArray[8].setText(attributes[1]);
                    time = Float.valueOf(attributes[2]);
                    timeTextViewArray[8].setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    counter++;
                    break;
                case 10:
                    numberTextViewArray[9].setText(counter + ".");
                    usernameTextViewArray[9].setText(attributes[0]);
                    scoreTextViewArray[9].setText(attributes[1]);
                    time = Float.valueOf(attributes[2]);
                    timeTextViewArray[9].setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    counter++;
                    break;
            }
        }
        // Hidden only after all rows are set; if parsing throws earlier, this line is not reached.
        spinner.setVisibility(View.GONE);
    }

    // Downloads leaderboard data from server
    private class DownloadDataFromServer extends AsyncTask<String, String, String> {

        /**
         * Runs off the main thread. Any failure is caught, so the result is an empty string.
         */
        @Override
        protected String doInBackground(String... params) {

            String serverResponse = "";

            try {
                // The request carries no page number; later pages are fetched through
                // ServerCommunication.
                URL url = new URL("http://quizserver.example/car_logos_quiz/car_quiz_get_data.php");
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                // setDoInput(true) is already the default for URLConnection.
                conn.setDoInput(true);

                String line;
                // try-with-resources closes the reader, and with it the stream, even when reading
                // throws.
                try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    while ((line = rd.readLine()) != null) {
                        // readLine strips line terminators and the lines are joined with nothing
                        // between them, so rows depend on the "<br />" markers and not on
                        // newlines.
                        serverResponse += line;
                    }
                }

            } catch (UnsupportedEncodingException e) {
                // UnsupportedEncodingException is a subclass of IOException and is caught first,
                // so it only logs and keeps any text already read, while the IOException branch
                // below also clears it.
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                serverResponse = "";
            }

            return serverResponse;
        }

        @Override
        protected void onPostExecute(String result) {

            // An empty result, whether from a failure or an empty body, sends the user to the main
            // menu; finish removes this screen, so back cannot return to an empty board.
            if (result.equals("")) {
                Toast.makeText(getApplicationContext(), "Server anavailable.", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                // onPostExecute runs on the main thread, so the views can be updated directly
                // here.
                setLeaderboardData(result);
            }
        }
    }

    // Clear all leaderboard text views
    private void setTextToNull() {
        // The bound of 10 matches the array sizes set in onCreate.
        for (int i = 0; i < 10; i++) {
            numberTextViewArray[i].setText("");
            usernameTextViewArray[i].setText("");
            scoreTextViewArray[i].setText("");
            timeTextViewArray[i].setText("");
        }
    }

    /**
     * Back goes to the main menu, matching how this screen is reached.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(LeaderboardActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private int getMinutesPassed() {
        // The cast comes before the division: a time of 130.0 gives 130 / 60 = 2.
        return (int) time / 60;
    }

    private int getSecondsPassed() {
        // Uses the time of the row being formatted: 130.0 gives 10, and 45.9 gives 45.
        if (time > 59)
            return (int) (time % 60);
        else
            return (int) time;
    }
}

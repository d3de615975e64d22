/*
 * Shows the guess total and the elapsed time, both read from the static fields in Constants, and
 * then sends the player to another screen. onCreate formats the time as two-digit minutes and
 * seconds using the helpers at the bottom. Each navigation handler starts an activity and finishes
 * this one. Posting online first checks the network through ServerCommunication and otherwise
 * stays here with a toast.
 */
package com.midalin.nikolaou.carlogosquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class GameResultActivity extends Activity {

    private Button exitButton;
    private Button retryButton;
    private Button postOnlineButton;
    private TextView correctAnswersTextView;
    private RelativeLayout gameResultRelativeLayout;
    private TextView gameOverTextView;
    private int score;
    private Handler handler;
    private float time;

    private TextView timeTextView;
    /**
     * Pads each number to at least two digits, so 5 minutes and 7 seconds show as 05:07.
     */
    private DecimalFormat timedf = new DecimalFormat("00");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_result);

        gameResultRelativeLayout = (RelativeLayout) findViewById(R.id.gameResultRelativeLayout);
        gameOverTextView = (TextView) findViewById(R.id.gameOverTextView);
        correctAnswersTextView = (TextView) findViewById(R.id.correctAnswersTextView);
        timeTextView = (TextView) findViewById(R.id.timeTextView);
        exitButton = (Button) findViewById(R.id.exitButton);
        retryButton = (Button) findViewById(R.id.retryButton);
        postOnlineButton = (Button) findViewById(R.id.postOnlineButton);

        // These statics are set before this screen opens; if they never were, Java defaults give 0
        // guesses and a time of 00:00.
        score = Constants.TOTAL_GUESSES;
        time = Constants.TIME;

        // Set the text views
        correctAnswersTextView.setText("Total guesses: " + score);
        timeTextView.setText("Time: " + timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
        handler = new Handler();
    }

    public void exitButtonMethod(View view) {
        Intent intent = new Intent(GameResultActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void retryButtonMethod(View view) {
        Intent intent = new Intent(GameResultActivity.this, CarQuiz.class);
        startActivity(intent);
        finish();
    }

    public void postOnlineButtonMethod(View view) {
        if (ServerCommunication.checkNetworkConnection(GameResultActivity.this)) {
            Intent intent = new Intent(GameResultActivity.this, TypeUsernameActivity.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, "Internet connection not available.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back goes to the main menu, not to the screen that was open before.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(GameResultActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private int getMinutesPassed() {
        // The cast applies to time before the division: 125.7 becomes 125, and integer division
        // gives 2.
        return (int) time / 60;
    }

    private int getSecondsPassed() {
        // Whole seconds within the minute: 125.7 % 60 is 5.7, truncated to 5. Below 60 the
        // fraction is just dropped, so 59.9 gives 59.
        if (time > 59)
            return (int) (time % 60);
        else
            return (int) time;
    }
}

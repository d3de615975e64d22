/*
 * Asks for a username after a game and posts it with the score and time that the quiz left in
 * Constants. The post runs in an AsyncTask. When the server answers, the leaderboard opens and
 * this screen finishes; an empty answer shows a toast and keeps the screen open for another try.
 */
package com.midalin.nikolaou.carlogosquiz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class TypeUsernameActivity extends Activity {

    private EditText usernameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_username);

        usernameEditText = (EditText) findViewById(R.id.usernameEditText);
    }

    public void postScoreButtonMethod(View view) {

        // Trimmed, so "  " counts as empty and " ann " is posted as "ann".
        String username = usernameEditText.getText().toString().trim();
        if (username.equals("")) {
            Toast.makeText(this, "Please type a username.", Toast.LENGTH_SHORT).show();
            return;
        }
        Constants.USERNAME = username;
        (new PostScoreToServer()).execute();
    }

    // Posts the username with the last game's score and time
    private class PostScoreToServer extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Uri.encode stops characters such as & or = in the username from splitting the form
            // fields. Score and time are sent as Java prints them, e.g. 4 and 95.3.
            return ServerCommunication.postData("car_quiz_post_data.php", "username=" + Uri.encode(Constants.USERNAME)
                    + "&score=" + Constants.TOTAL_GUESSES + "&time=" + Constants.TIME);
        }

        @Override
        protected void onPostExecute(String result) {

            // The server answers once it has stored the score.
            if (result.equals("")) {
                // postData returns "" on any IOException, so this also covers an unreachable
                // server or a cut answer.
                Toast.makeText(getApplicationContext(), "Server unavailable.", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(TypeUsernameActivity.this, LeaderboardActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leads to the menu rather than to the screen that opened this one.
        Intent intent = new Intent(TypeUsernameActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}

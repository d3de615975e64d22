/*
 * Runs the logo quiz. onCreate shows the first logo and starts a clock, and each press of the
 * check button compares the typed brand with the brand at the current index. A right answer moves
 * on to the next logo. A wrong or empty answer, or the last right one, stores the score and
 * elapsed seconds in Constants and opens the result screen.
 */
package com.midalin.nikolaou.carlogosquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public class CarQuiz extends Activity {

    /**
     * The brands in the order they are asked, each beside its logo.
     */
    static final String[] BRANDS = {"Audi", "BMW", "Ferrari", "Lamborghini", "Jaguar"};
    /**
     * Index-aligned with BRANDS, so LOGOS[i] is the logo whose answer is BRANDS[i].
     */
    private static final int[] LOGOS = {R.drawable.logo_audi, R.drawable.logo_bmw, R.drawable.logo_ferrari,
            R.drawable.logo_lamborghini, R.drawable.logo_jaguar};

    private ImageView logoImageView;
    private EditText brandEditText;
    /**
     * Holds both the score and the index of the logo on screen.
     */
    private int correctGuesses;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_quiz);

        logoImageView = (ImageView) findViewById(R.id.logoImageView);
        brandEditText = (EditText) findViewById(R.id.brandEditText);

        logoImageView.setImageResource(LOGOS[0]);
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * A right brand shows the next logo. A wrong or empty one, or a right one for the last logo,
     * ends the game.
     */
    public void checkButtonMethod(View view) {

        // Spaces and case are ignored. correctGuesses stays below BRANDS.length here because the
        // game ends as soon as it reaches that length.
        if (brandEditText.getText().toString().trim().equalsIgnoreCase(BRANDS[correctGuesses])) {
            correctGuesses++;
            // With five brands, the fifth right answer makes this 5, which is not below 5, so the
            // game ends with a full score.
            if (correctGuesses < BRANDS.length) {
                logoImageView.setImageResource(LOGOS[correctGuesses]);
                brandEditText.setText("");
                return;
            }
        }

        Constants.TOTAL_GUESSES = correctGuesses;
        // Converts milliseconds to seconds, e.g. 75000 ms becomes 75.0.
        Constants.TIME = (SystemClock.elapsedRealtime() - startTime) / 1000f;
        Intent intent = new Intent(CarQuiz.this, GameResultActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(CarQuiz.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}

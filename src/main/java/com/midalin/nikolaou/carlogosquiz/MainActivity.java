/*
 * Menu screen with two click handlers: one starts the quiz, the other opens the leaderboard if a
 * network connection is available. Either way the menu finishes itself.
 */
package com.midalin.nikolaou.carlogosquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	/**
	 * Go to car quiz activity
	 * @param view The view
     */
	public void gotoCarQuizActivity(View view) {

		Intent intent = new Intent(MainActivity.this, CarQuiz.class);
		startActivity(intent);
		// Finishing removes the menu; other screens start MainActivity again to come back.
		finish();
	}

	@SuppressWarnings("unused")
	public void goToLeaderboardActivity(View view) {

		// The network is checked here so the leaderboard only opens when its download can start;
		// otherwise the menu stays and shows a toast.
		if (ServerCommunication.checkNetworkConnection(MainActivity.this)) {
			Intent intent = new Intent(MainActivity.this, LeaderboardActivity.class);
			startActivity(intent);
			finish();
		} else
			Toast.makeText(MainActivity.this, "Internet connection not available.", Toast.LENGTH_SHORT).show();
	}
}

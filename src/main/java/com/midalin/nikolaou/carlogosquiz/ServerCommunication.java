package com.midalin.nikolaou.carlogosquiz;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

/**
 * What talks to the quiz server: the network check, the leaderboard's other pages and posting
 * form fields.
 */
public class ServerCommunication {

    private static final String SERVER_URL = "http://quizserver.example/car_logos_quiz/";

    /**
     * The open leaderboard, which gets the rows of the pages chosen with Next and Previous. It hands
     * itself over in onCreate.
     */
    static LeaderboardActivity leaderboardActivity;

    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Downloads the given leaderboard page in the background and shows its rows. An empty answer,
     * a page past the end or a failed download, leaves the rows shown as they are.
     */
    public static void retrieveLeaderBoardData(String page) {
        (new DownloadLeaderboardPage()).execute(page);
    }

    private static class DownloadLeaderboardPage extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return postData("car_quiz_get_data.php", "page=" + params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals(""))
                leaderboardActivity.setLeaderboardData(result);
        }
    }

    /**
     * Posts URL-encoded form fields to one of the server's scripts and returns the answer's lines
     * joined, or an empty string when the server can't be reached or the answer is cut.
     */
    static String postData(String script, String fields) {
        String serverResponse = "";
        try {
            URLConnection conn = new URL(SERVER_URL + script).openConnection();
            conn.setDoOutput(true);
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            writer.write(fields);
            writer.close();

            String line;
            try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                while ((line = rd.readLine()) != null) {
                    serverResponse += line;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            serverResponse = "";
        }
        return serverResponse;
    }
}

/*
 * Drives CarQuiz through typed answers and check clicks, then checks the result screen it opens.
 * The click, text and next helpers are shared with MainActivityTest.
 */
package com.midalin.nikolaou.carlogosquiz;

import static com.midalin.nikolaou.carlogosquiz.MainActivityTest.click;
import static com.midalin.nikolaou.carlogosquiz.MainActivityTest.disconnect;
import static com.midalin.nikolaou.carlogosquiz.MainActivityTest.next;
import static com.midalin.nikolaou.carlogosquiz.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CarQuizTest {

    static void answer(CarQuiz quiz, String brand) {
        ((EditText) quiz.findViewById(R.id.brandEditText)).setText(brand);
        click(quiz, R.id.checkButton);
    }

    @Test
    public void wrongAnswerEndsTheGameWithItsResult() {
        CarQuiz quiz = Robolectric.buildActivity(CarQuiz.class).setup().get();
        // Extra spaces and lower case still count as right, as does upper case on the next line.
        answer(quiz, "  " + CarQuiz.BRANDS[0].toLowerCase() + " ");
        answer(quiz, CarQuiz.BRANDS[1].toUpperCase());
        answer(quiz, CarQuiz.BRANDS[2]);
        // Three right answers leave the game running.
        assertNull(shadowOf(quiz).getNextStartedActivity());
        // Moves the clock on 75 seconds so the elapsed time is known.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
        // The fourth logo's answer is BRANDS[3], so this answer is wrong. It ends the game with 3
        // guesses in 75 seconds, which the result screen shows as 01:15.
        answer(quiz, CarQuiz.BRANDS[0]);

        GameResultActivity result = next(quiz, GameResultActivity.class);
        assertTrue(quiz.isFinishing());
        assertEquals("Total guesses: 3", text(result, R.id.correctAnswersTextView));
        assertEquals("Time: 01:15", text(result, R.id.timeTextView));
    }

    @Test
    public void rightAnswerToTheLastLogoEndsTheGame() {
        CarQuiz quiz = Robolectric.buildActivity(CarQuiz.class).setup().get();
        for (String brand : CarQuiz.BRANDS) {
            // Nothing starts until the last brand is answered, which ends the game with every
            // answer right.
            assertNull(shadowOf(quiz).getNextStartedActivity());
            answer(quiz, brand);
        }
        GameResultActivity result = next(quiz, GameResultActivity.class);
        assertEquals("Total guesses: " + CarQuiz.BRANDS.length, text(result, R.id.correctAnswersTextView));
    }

    @Test
    public void resultScreenButtons() {
        GameResultActivity result = Robolectric.buildActivity(GameResultActivity.class).setup().get();
        // Each next call takes the started activity off the queue, so each check below sees only
        // the click just made.
        click(result, R.id.exitButton);
        next(result, MainActivity.class);
        click(result, R.id.retryButton);
        next(result, CarQuiz.class);
        click(result, R.id.postOnlineButton);
        next(result, TypeUsernameActivity.class);
        result.onBackPressed();
        next(result, MainActivity.class);

        // Without a network, posting online shows a toast and starts nothing.
        disconnect();
        result = Robolectric.buildActivity(GameResultActivity.class).setup().get();
        click(result, R.id.postOnlineButton);
        assertEquals("Internet connection not available.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(result).getNextStartedActivity());
    }
}

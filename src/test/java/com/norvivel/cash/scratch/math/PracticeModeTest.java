/*
 * Tests the arithmetic game activity, built directly with Robolectric in practice mode (20
 * questions, no timer) and tournament mode (10 questions, a countdown of about fifty seconds, a
 * point off for each wrong answer). answer reads the current question's correctAnswer from the
 * activity, types it or one more on the keypad, then presses Enter. Tournament scores are checked
 * through the tournament details endpoint and polled through quietly, because they arrive
 * asynchronously. The last test calls the private generateQuestions by reflection over 400
 * questions to check the rules for operands and operators.
 */
package com.norvivel.cash.scratch.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MathQuestion;
import app.model.User;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J14: the arithmetic game, practice and daily tournament, and the rules of its questions. */
public class PracticeModeTest extends AppTestBase {

    private User user;

    private PracticeMode game(boolean practice) throws Exception {
        user = signedInUser("Max", "max" + System.nanoTime() + "@mail.example");
        Intent intent = new Intent(app(), PracticeMode.class).putExtra("practice", practice);
        // setup runs the activity through create, start and resume, so the first question is shown
        // when this returns.
        return Robolectric.buildActivity(PracticeMode.class, intent).setup().get();
    }

    private static String text(PracticeMode game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static void type(PracticeMode game, int value) {
        // Clicks one button per decimal digit, e.g. 47 clicks DIGITS[4] and then DIGITS[7]; the
        // value must be non-negative, because a minus sign has no digit button.
        for (char c : String.valueOf(value).toCharArray()) game.findViewById(DIGITS[c - '0']).performClick();
    }

    /** Answers the current question, right or one too high, with Enter. */
    private static void answer(PracticeMode game, boolean right) {
        // A wrong answer is correctAnswer plus 1, e.g. 12 becomes 13, so it always differs from
        // the right one.
        type(game, game.getQuestions().get(game.getCurrentQuestion()).correctAnswer + (right ? 0 : 1));
        game.findViewById(R.id.enter).performClick();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** This month's score that save_score.php collected for the user. */
    private int savedScore() throws Exception {
        // Reads the score field from the details answer for this test's user.
        return post("https://quizgame.example/tournament.php?action=details", "userId", user.userId, "deviceId", "d").getInt("score");
    }

    @Test
    public void practiceHasTwentyQuestionsNoTimerNoPenaltyAndTheGameOverScreen() throws Exception {
        PracticeMode game = game(true);
        assertEquals("20", text(game, R.id.totalQuestions));
        assertEquals("No limit", text(game, R.id.mTimer));

        game.findViewById(R.id.one).performClick();
        game.findViewById(R.id.two).performClick();
        assertEquals("12", text(game, R.id.mAnswer));
        game.findViewById(R.id.del).performClick();
        assertEquals("1", text(game, R.id.mAnswer));
        game.findViewById(R.id.del).performClick();
        assertEquals("", text(game, R.id.mAnswer));
        // An empty answer leaves the question index at 0.
        game.findViewById(R.id.enter).performClick(); // nothing typed: no answer
        assertEquals(0, game.getCurrentQuestion());

        answer(game, true);
        // One right and nineteen wrong answer all twenty questions; without a penalty the count
        // shown is 1.
        for (int i = 1; i < 20; i++) answer(game, false);
        assertEquals(View.VISIBLE, game.findViewById(R.id.gameOverScreen).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.mGamePanel).getVisibility());
        assertEquals("1", text(game, R.id.mQuestionsAnswered));

        game.findViewById(R.id.view_results).performClick();
        RecyclerView results = game.findViewById(R.id.mList);
        assertEquals(View.VISIBLE, game.findViewById(R.id.mResultPanel).getVisibility());
        assertEquals(20, results.getAdapter().getItemCount());
        // Result rows are laid out asynchronously, and the checks below need at least two.
        waitFor(() -> results.getChildCount() > 1);
        MathQuestion second = game.getQuestions().get(1);
        // The right first answer hides its correct-answer line, while the wrong second answer
        // shows what was typed.
        assertEquals(View.GONE, results.getChildAt(0).findViewById(R.id.correctAnswer).getVisibility());
        assertEquals("Your answer: " + (second.correctAnswer + 1),
                ((TextView) results.getChildAt(1).findViewById(R.id.userAnswer)).getText().toString());

        game.findViewById(R.id.rateUs).performClick();
        game.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(game.getSupportFragmentManager().findFragmentByTag("fragment_rate_us"));
        game.findViewById(R.id.home).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        game.findViewById(R.id.leaderboard).performClick();
        assertEquals(Leaderboard.class.getName(), nextStarted().getComponent().getClassName());
        // Leaving for the leaderboard finishes the game activity.
        assertTrue(game.isFinishing());
    }

    @Test
    public void tournamentTakesAPointForAWrongAnswerAndPostsTheScoreOnce() throws Exception {
        PracticeMode game = game(false);
        assertEquals("10", text(game, R.id.totalQuestions));
        answer(game, true);
        answer(game, false);
        // One right and one wrong give +1 - 1 = 0.
        assertEquals("0", text(game, R.id.mScore));
        for (int i = 2; i < 10; i++) answer(game, true);
        assertEquals(View.VISIBLE, game.findViewById(R.id.gameOverScreen).getVisibility());
        // Nine right and one wrong give 9 - 1 = 8.
        assertEquals("8", text(game, R.id.mQuestionsAnswered));

        idleFor(60); // past the 50 s: the countdown must not end the game a second time
        // savedScore throws checked exceptions, so quietly turns them into AssertionErrors inside
        // the wait.
        waitFor(() -> quietly(this::savedScore) == 8);
        // The extra second gives a duplicate post time to arrive; the score still being 8 shows it
        // was sent once.
        Thread.sleep(1000);
        assertEquals(8, savedScore());
    }

    @Test
    public void tournamentEndsWhenItsFiftySecondsRunOut() throws Exception {
        PracticeMode game = game(false);
        idleFor(10);
        // Ten seconds into the countdown, the timer reads 00:40, or 00:39 if a tick has already
        // passed.
        assertTrue(text(game, R.id.mTimer).matches("00:(39|40)"));
        answer(game, true);
        // At 49 seconds in total the game still runs; two more (51 seconds) end it, with the one
        // right answer counted.
        idleFor(39);
        assertEquals(View.VISIBLE, game.findViewById(R.id.mGamePanel).getVisibility());
        idleFor(2);
        assertEquals(View.VISIBLE, game.findViewById(R.id.gameOverScreen).getVisibility());
        assertEquals("1", text(game, R.id.mQuestionsAnswered));
        waitFor(() -> quietly(this::savedScore) == 1);
    }

    @Test
    public void questionsHaveExactDivisionNonNegativeSubtractionAndASmallMultiplier() throws Exception {
        PracticeMode game = game(true);
        game.getQuestions().clear();
        // Clears the list and raises the count to 400, so one generation is very likely to produce
        // all four operators.
        game.setQuestionCount(400);
        Method generate = PracticeMode.class.getDeclaredMethod("generateQuestions");
        generate.setAccessible(true);
        generate.invoke(game);

        StringBuilder operators = new StringBuilder();
        for (MathQuestion q : game.getQuestions()) {
            int a = q.firstOperand, b = q.secondOperand;
            if (operators.indexOf(q.operator) < 0) operators.append(q.operator);
            assertTrue(q.toString(), b >= 1 && b <= 99 && a >= 0 && a <= 99);
            switch (q.operator) {
                case "+": assertEquals(q.toString(), a + b, q.correctAnswer); break;
                case "-": assertTrue(q.toString(), a - b >= 0); assertEquals(q.toString(), a - b, q.correctAnswer); break;
                case "*": assertTrue(q.toString(), b <= 9); assertEquals(q.toString(), a * b, q.correctAnswer); break;
                // The remaining operator is division: a must be a multiple of b, and correctAnswer
                // times b gives a back, e.g. 36 / 4 = 9.
                default: assertEquals(q.toString(), 0, a % b); assertEquals(q.toString(), a, q.correctAnswer * b);
            }
        }
        // Each operator is appended only when first seen, so a length of 4 means all four
        // occurred.
        assertEquals(4, operators.length());
    }

    interface Call { int run() throws Exception; }

    /**
     * Wraps a call that throws checked exceptions so it can be used inside a lambda that cannot
     * throw them.
     */
    private static int quietly(Call call) {
        try {
            return call.run();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

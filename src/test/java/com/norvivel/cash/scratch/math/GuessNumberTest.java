/*
 * Plays the guess-the-number game through its keypad. One test plays a round from the Generate
 * button to the right guess, reading the secret from the game server so that it can miss on
 * purpose twice. Each miss adds a line with the tries left, and a right guess hides the keypad and
 * brings Generate back. The other test checks the six-place entry field as digits are typed and
 * deleted.
 */
package com.norvivel.cash.scratch.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.GameServer;

/** J20: guess the number, with its keypad. */
public class GuessNumberTest extends AppTestBase {

    private static void type(GuessNumberActivity activity, String digits) {
        // Each character becomes an index into DIGITS. For example, "90" taps the 9 key and then
        // the 0 key.
        for (char c : digits.toCharArray()) activity.findViewById(DIGITS[c - '0']).performClick();
    }

    @Test
    public void aRoundFromGenerateToTheRightGuess() throws Exception {
        User user = signedInUser();
        GuessNumberActivity activity = Robolectric.buildActivity(GuessNumberActivity.class).setup().get();
        View keypad = activity.findViewById(R.id.calculator);
        TextView log = activity.findViewById(R.id.log);
        TextView entry = activity.findViewById(R.id.number_view);

        activity.findViewById(R.id.generateNumber).performClick();
        waitFor(() -> keypad.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.generateNumber).getVisibility());
        // The secret is read only after Generate has shown the keypad, for this user's id.
        int secret = GameServer.start().guessSecret(user.userId);

        // Guessing one above the secret, or 998 when the secret is 999, makes sure the first guess
        // misses.
        type(activity, String.valueOf(secret == 999 ? 998 : secret + 1));
        activity.findViewById(R.id.enter).performClick();
        // Each miss lowers the tries left by one: 9 after the first miss and 8 after the second.
        waitFor(() -> log.getText().toString().contains("9 tries left"));
        assertEquals("the entry is cleared after a miss", "??????", entry.getText().toString());
        assertEquals(View.VISIBLE, keypad.getVisibility());
        // Guessing one below the secret, or 3 when the secret is 1, is a second miss with a
        // different number.
        type(activity, String.valueOf(secret == 1 ? 3 : secret - 1));
        activity.findViewById(R.id.enter).performClick();
        waitFor(() -> log.getText().toString().contains("8 tries left"));

        type(activity, String.valueOf(secret));
        activity.findViewById(R.id.enter).performClick();
        // The third line goes on top as written, unindented like the two below it.
        waitFor(() -> log.getText().toString().startsWith("Correct! " + secret));
        assertTrue("older lines stay below", log.getText().toString().contains("tries left"));
        assertEquals(View.GONE, keypad.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.generateNumber).getVisibility());
    }

    @Test
    public void entryHoldsSixDigitsPaddedWithQuestionMarks() {
        GuessNumberActivity activity = Robolectric.buildActivity(GuessNumberActivity.class).setup().get();
        TextView entry = activity.findViewById(R.id.number_view);

        type(activity, "90");
        assertEquals("90????", entry.getText().toString());
        type(activity, "12345");
        // Typing past six digits is ignored: 90 followed by 12345 keeps 901234 and drops the 5.
        assertEquals("901234", entry.getText().toString());
        activity.findViewById(R.id.del).performClick();
        assertEquals("90123?", entry.getText().toString());
        // Deleting more often than there are digits leaves all six places as question marks.
        for (int i = 0; i < 6; i++) activity.findViewById(R.id.del).performClick();
        assertEquals("??????", entry.getText().toString());
    }
}

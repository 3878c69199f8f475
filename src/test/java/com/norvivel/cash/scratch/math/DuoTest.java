/*
 * Drives the duo journey through its screens under Robolectric: the lobby that pairs over the
 * socket, the match, the result polling and the info page. Clicks are made on real views,
 * background replies are awaited with waitFor, and the main looper is idled to run delayed work
 * such as polls and timeouts. findOpponent does what the user does and hands back the started
 * intent, and match builds that intent into a DuoMatch. shownDialogs counts every dialog shown so
 * far by its message text. So it measures how many times a dialog appeared, not whether one is
 * open now.
 */
package com.norvivel.cash.scratch.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MathQuestion;
import app.model.RoomUser;
import app.model.User;
import app.prefs.ScratchPrefs;
import app.result.ResultListAdapter;

import com.github.florent37.shapeofview.shapes.CircleView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J17–J19: the duo lobby over the WebSocket, the duo match and the duo info page. */
public class DuoTest extends AppTestBase {

    /**
     * The cast assumes the id names a TextView. Any other view throws ClassCastException, and an
     * id missing from the layout throws NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The tests read this status text to tell the lobby's states apart: a text ending in "users
     * online" means connected, and "Disconnected" or "Connecting…" mean it is not.
     */
    private static String status(FindOpponent lobby) {
        return text(lobby, R.id.connection_text);
    }

    /** Finds an opponent in the lobby as the user does, and returns the match it starts. */
    private static Intent findOpponent(FindOpponent lobby) {
        // The tap must wait for the online count. A tap made while not connected takes the connect
        // path instead of pairing, as the failed-connection test shows.
        waitFor(() -> status(lobby).endsWith("users online"));
        lobby.findViewById(R.id.find_opponent).performClick();
        // The first tap pairs with the opponent. Only after the opponent's name shows does the
        // second tap start the match.
        waitFor(() -> "Robo".equals(text(lobby, R.id.other_name)));
        lobby.findViewById(R.id.find_opponent).performClick();
        return nextStarted();
    }

    private static DuoMatch match(Intent intent) {
        // setup runs create, start and resume, so the match's views are laid out before any test
        // reads them.
        return Robolectric.buildActivity(DuoMatch.class, intent).setup().get();
    }

    private static long shownDialogs(String message) {
        // getShownDialogs also keeps dialogs that were dismissed. Dialogs with no message view are
        // dropped by the null check rather than throwing.
        return ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(android.R.id.message))
                .filter(t -> t != null && message.equals(t.getText().toString())).count();
    }

    @Test
    public void lobbyPairsAnOpponentAndStartsTheMatchOnce() throws Exception {
        // The ticket count is read before the lobby opens, so the title can be checked both before
        // and after one diamond is spent.
        long tickets = signedInUser().ticket;
        FindOpponent lobby = Robolectric.buildActivity(FindOpponent.class).setup().get();
        assertEquals("Diamonds: " + tickets, lobby.getTitle().toString());
        assertEquals("Defeat your opponent and earn 10 points", text(lobby, R.id.winningAmount));
        ImageView myAvatar = lobby.findViewById(R.id.my_avatar), otherAvatar = lobby.findViewById(R.id.other_avatar);
        // The placeholder drawable is kept so the wait below can tell loaded avatars from it.
        Object before = otherAvatar.getDrawable();

        Intent intent = findOpponent(lobby);

        // The loading dialog is picked out because it holds a progressBar. get() throws if no such
        // dialog was ever shown.
        Dialog loading = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.progressBar) != null)
                .findFirst().get();
        assertEquals(60, ((ProgressBar) loading.findViewById(R.id.progressBar)).getMax());
        assertEquals("Finding opponent…", ((TextView) loading.findViewById(R.id.message)).getText().toString());
        // The dialog is already dismissed by the time the match intent is started.
        assertFalse(loading.isShowing());
        assertEquals("Ann", text(lobby, R.id.my_name));
        waitFor(() -> myAvatar.getDrawable() != null && myAvatar.getDrawable() != before
                && otherAvatar.getDrawable() != null && otherAvatar.getDrawable() != before);
        assertEquals("Diamonds: " + (tickets - 1), lobby.getTitle().toString());
        assertEquals(DuoMatch.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("room").startsWith("room-"));
        assertTrue(lobby.isFinishing());
        // Three more seconds of delayed work must not start a second match, which is the "once" in
        // this test's name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(nextStarted());
    }

    @Test
    public void matchOfTwentyAnswersIsScoredOnceAndWon() throws Exception {
        User user = signedInUser();
        DuoMatch game = match(findOpponent(Robolectric.buildActivity(FindOpponent.class).setup().get()));
        // Back during a match is ignored, so the game keeps running.
        game.onBackPressed();
        assertFalse(game.isFinishing());
        for (int i = 0; i < 20; i++) {
            // Division is integer division, so for example 7 / 2 gives 3. Any operator other than
            // +, - or * is treated as division.
            int a = Integer.parseInt(text(game, R.id.mA)), b = Integer.parseInt(text(game, R.id.mB));
            String op = text(game, R.id.mOperator);
            int answer = op.equals("+") ? a + b : op.equals("-") ? a - b : op.equals("*") ? a * b : a / b;
            // Each digit character becomes an index 0 to 9 into DIGITS. For example, the answer 12
            // taps the 1 key and then the 2 key.
            for (char digit : String.valueOf(answer).toCharArray()) game.findViewById(DIGITS[digit - '0']).performClick();
            game.findViewById(R.id.enter).performClick();
        }
        // After the twentieth answer the result arrives later, so the test waits for it instead of
        // asserting at once.
        waitFor(() -> "You win".equals(text(game, R.id.mResultText)));
        assertEquals("20", text(game, R.id.mQuestionsAnswered));
        // The stored user shows one diamond spent and 10 added to both balances, the same prize
        // the lobby advertises.
        User stored = ScratchPrefs.loadUser(app());
        assertEquals(user.ticket - 1, stored.ticket);
        assertEquals(user.getCurrentBalance() + 10, stored.getCurrentBalance());
        assertEquals(user.getTotalBalance() + 10, stored.getTotalBalance());
        // Sixty-one seconds runs every pending timer. A single "Saving score…" dialog proves the
        // score was sent once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, shownDialogs("Saving score…"));

        game.findViewById(R.id.view_results).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.mResultPanel).getVisibility());
        game.findViewById(R.id.leaderboard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenText(game).contains("Robo"));
        game.findViewById(R.id.rateUs).performClick();
        // The transaction started by rateUs is run now, so its fragment can be found by tag.
        game.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(game.getSupportFragmentManager().findFragmentByTag("fragment_rate_us"));
        game.findViewById(R.id.home).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        game.findViewById(R.id.play_again).performClick();
        assertEquals(FindOpponent.class.getName(), nextStarted().getComponent().getClassName());
        // Once the results are shown, back does finish the game, unlike during play.
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void winnerHasTheHigherScoreOrOnATieTheLowerTime() throws Exception {
        String me = signedInUser().userId;
        // The intent is empty, so there is no room. decideWinner is driven only by the roomUsers
        // set up below.
        DuoMatch game = match(new Intent());
        // {my score, my time, opponent's score, opponent's time, I win}
        float[][] cases = {{5, 30000, 3, 10000, 1}, {3, 10000, 5, 30000, 0}, {5, 20000, 5, 30000, 1},
                {5, 30000, 5, 20000, 0}, {5, 30000, 5, 0, 1}};
        for (float[] c : cases) {
            game.roomUsers.clear();
            game.roomUsers.add(roomUser("opponent", c[2], c[3]));
            game.roomUsers.add(roomUser(me, c[0], c[1]));
            DuoMatch.decideWinner(game);
            assertEquals(c[4] == 1 ? "You win" : "You lose", text(game, R.id.mResultText));
        }
    }

    /**
     * Scores arrive as float because the cases table is float[][]. The (int) cast drops any
     * fraction.
     */
    private static RoomUser roomUser(String userId, float score, float time) {
        RoomUser user = new RoomUser("");
        user.setUserId(userId);
        user.setScore((int) score);
        user.setTimeTaken(time);
        return user;
    }

    @Test
    public void resultPollGivesUpAfterSixRequests() throws Exception {
        signedInUser();
        DuoMatch game = match(findOpponent(Robolectric.buildActivity(FindOpponent.class).setup().get()));
        // The returned counter lets the loop below wait for each get_result reply in turn.
        AtomicInteger answered = answered("get_result");
        // Asked before this player's score is in, the room holds one result only.
        DuoMatch.fetchResult(game);
        // Each round waits for the nth reply, then idles 3 seconds so the next poll's delay
        // passes. This makes six requests in all.
        for (int i = 1; i <= 6; i++) {
            int n = i;
            waitFor(() -> answered.get() == n);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // With only one result ever in the room, the sixth poll still ends the wait and shows the
        // outcome.
        assertEquals("You win", text(game, R.id.mResultText));
        // Three more seconds must not bring a seventh request: there is exactly one "Loading
        // result…" dialog for each of the six.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(6, shownDialogs("Loading result…"));
    }

    /** A result reply without the results (here for a room the server doesn't know) is polled again. */
    @Test
    public void aResultReplyWithoutResultsIsPolledAgain() throws Exception {
        signedInUser();
        // The room id is one the server doesn't know, so its reply carries no results.
        DuoMatch game = match(new Intent().putExtra("room", "gone"));
        AtomicInteger answered = answered("get_result");
        DuoMatch.fetchResult(game);
        waitFor(() -> answered.get() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The second request arrives only after the 3-second delay.
        waitFor(() -> answered.get() == 2);
    }

    /** A result row bound again, from a right answer to a wrong one, shows the wrong one as wrong. */
    @Test
    public void aResultRowBoundAgainToAWrongAnswerShowsItAsWrong() {
        // Both questions are 2 + 3 with a correct answer of 5. Only the user's answers differ.
        MathQuestion right = new MathQuestion(2, 3, "+"), wrong = new MathQuestion(2, 3, "+");
        right.correctAnswer = wrong.correctAnswer = 5;
        right.userAnswer = "5";
        wrong.userAnswer = "6";
        ResultListAdapter adapter = new ResultListAdapter(new ArrayList<>(Arrays.asList(right, wrong)));
        // One holder is bound twice, as RecyclerView does when it recycles a row. So the second
        // bind must undo the colour and the visibility left by the correct answer.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app()), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertNotEquals(app().getColor(R.color.colorSuccess), ((TextView) row.itemView.findViewById(R.id.question)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.correctAnswer).getVisibility());
    }

    /**
     * A tap while not connected toasts once the socket opens and sends no "auto" join; the online count the server sends to
     * every socket opened still reaches the lobby, so the next tap finds an opponent.
     */
    @Test
    public void failedConnectionShowsDisconnectedAndATapConnectsAndThenFindsAnOpponent() throws Exception {
        signedInUser();
        // The lobby is opened inside unreachable, so its first connection fails and it settles on
        // "Disconnected". Later requests in this test do reach the server.
        FindOpponent lobby = unreachable(() -> {
            FindOpponent opened = Robolectric.buildActivity(FindOpponent.class).setup().get();
            waitFor(() -> status(opened).equals("Disconnected"));
            return opened;
        });
        CircleView indicator = lobby.findViewById(R.id.connection_color);
        assertEquals(lobby.getResources().getColor(R.color.colorDanger), indicator.getBorderColor());
        // The tap switches the status to "Connecting…" at once, before any reply comes back.
        lobby.findViewById(R.id.find_opponent).performClick();
        assertEquals("Connecting…", status(lobby));
        waitFor(() -> status(lobby).endsWith("users online"));
        // The toast replaces pairing for this tap, because no join was sent.
        assertEquals("No user is available to play right now", ShadowToast.getTextOfLatestToast());
        assertEquals(lobby.getResources().getColor(R.color.colorSuccess), indicator.getBorderColor());
        assertEquals(DuoMatch.class.getName(), findOpponent(lobby).getComponent().getClassName());
    }

    @Test
    public void duoInfoPageShowsThePrize() throws Exception {
        signedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The info page is opened by its key and must show the same prize text as the lobby.
        main.onOpenFragment("find_opponent");
        waitFor(() -> screenText(main).contains("Defeat your opponent and earn 10 points"));
    }
}

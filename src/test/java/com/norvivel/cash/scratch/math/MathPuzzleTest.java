/*
 * Drives the math puzzle flow end to end through MainActivity under Robolectric: the home screen,
 * the level picker and the play screen with its keypad, hints and level unlocks. Each test signs
 * in a fresh user and sometimes records solved levels first by posting save actions to the
 * MathQuestion endpoint. It then starts the activity and navigates. The helpers follow one
 * pattern: screen finds the primary fragment of the nav host, play waits for both the right level
 * argument and its question text, and dialog waits for a tagged InformationDialog to have a view,
 * so clicks only land on fully built screens.
 */
package com.norvivel.cash.scratch.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.InformationDialog;
import app.model.User;
import app.network.VolleyManager;
import app.prefs.ScratchPrefs;

import com.android.volley.RequestQueue;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvivel.cash.scratch.math.ui.puzzle.MathPuzzle;
import com.norvivel.cash.scratch.math.ui.puzzle.MathPuzzleLevelFragment;
import com.norvivel.cash.scratch.math.ui.puzzle.MathPuzzlePlay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J24 puzzle home, J25 level picker, J26 puzzle play with hints. */
public class MathPuzzleTest extends AppTestBase {

    /** The screen now shown in the navigation host, once it has its view. */
    private static <T extends Fragment> T screen(MainActivity main, Class<T> type) {
        // The nav host's child fragment manager holds the shown screen; the activity's own manager
        // only holds the host itself.
        FragmentManager fragments = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager();
        // Checks both type and view, because during a transition the primary fragment can still be
        // the previous screen or one whose view is not yet created.
        waitFor(() -> type.isInstance(fragments.getPrimaryNavigationFragment())
                && fragments.getPrimaryNavigationFragment().getView() != null);
        return type.cast(fragments.getPrimaryNavigationFragment());
    }

    private static String text(Fragment screen, int id) {
        return ((TextView) screen.requireView().findViewById(id)).getText().toString();
    }

    /** The puzzle of that level, once its question has arrived. */
    private static MathPuzzlePlay play(MainActivity main, int level, String question) {
        // Waits on the level argument first, because the previous level's play screen may still be
        // primary after a next-level click; only then is the fragment fetched.
        waitFor(() -> screen(main, MathPuzzlePlay.class).requireArguments().getInt("level") == level);
        MathPuzzlePlay play = screen(main, MathPuzzlePlay.class);
        // The question arrives asynchronously, so the text is polled until it equals the passed
        // string exactly.
        waitFor(() -> question.equals(text(play, R.id.mQuestion)));
        return play;
    }

    /** The stand-in's puzzle of that level, {question, answer, hint}. */
    private static JSONObject puzzle(User user, int level) throws Exception {
        // Reads the same puzzle the app loads, so tests for later levels can type its answer digit
        // by digit without hard-coding it.
        return post("https://api.example/MathQuestion.php?action=get", "userId", user.userId, "level", "" + level).getJSONObject("data");
    }

    private static void click(Fragment screen, int... ids) {
        // Clicks go in argument order, so zero, four, enter types 04 and then submits it.
        for (int id : ids) screen.requireView().findViewById(id).performClick();
    }

    private static InformationDialog dialog(FragmentManager fragments, String tag) {
        // The dialog counts as ready only once its view exists, because its text views are read
        // right after this returns.
        waitFor(() -> fragments.findFragmentByTag(tag) != null && fragments.findFragmentByTag(tag).getView() != null);
        return (InformationDialog) fragments.findFragmentByTag(tag);
    }

    @Test
    public void homeShowsTheLevelAndOpensThePickerOrTheCurrentLevel() throws Exception {
        // A new user starts at level 1, which home shows out of 20 levels.
        signedInUser("Ann", "t12-home@mail.example");
        MainActivity main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_math_solve);
        MathPuzzle home = screen(main, MathPuzzle.class);
        assertEquals("1", text(home, R.id.currentLevel));
        assertEquals("of 20 levels", text(home, R.id.totalLevel));

        click(home, R.id.levelBtn);
        screen(main, MathPuzzleLevelFragment.class);
        // Back pops the picker so home is primary again; screen is looked up anew because the
        // earlier fragment instance may not be the one shown.
        main.onBackPressed();
        click(screen(main, MathPuzzle.class), R.id.startBtn);
        play(main, 1, "3 + ? = 7");
    }

    @Test
    public void thePickerOpensUnlockedLevelsOnly() throws Exception {
        User user = signedInUser("Ann", "t12-picker@mail.example");
        // One saved solve of question 1 unlocks level 2, so of the 20 tiles index 1 opens and
        // index 2 (level 3) still shows the lock toast.
        post("https://api.example/MathQuestion.php?action=save", "userId", user.userId, "questionId", "1", "hintUsed", "0");
        MainActivity main = startMain();
        main.onOpenFragment("math_level");
        RecyclerView tiles = (RecyclerView) screen(main, MathPuzzleLevelFragment.class).requireView();
        // More than two children means tiles 0 to 2 are laid out, which the clicks below index.
        waitFor(() -> tiles.getChildCount() > 2);
        assertEquals(20, tiles.getAdapter().getItemCount());

        tiles.getChildAt(2).performClick();
        assertEquals("You need to unlock the level first", ShadowToast.getTextOfLatestToast());
        tiles.getChildAt(1).performClick();
        play(main, 2, "? x 4 = 20");
    }

    @Test
    public void afterSolvingSixteenLevelsTheSeventeenthOpensAfterARewardedVideo() throws Exception {
        User user = signedInUser("Ann", "t12-seventeen@mail.example");
        // Saves levels 1 through 15, because the loop stops before 16; level 16 is then the
        // current, playable level.
        for (int level = 1; level < 16; level++)
            post("https://api.example/MathQuestion.php?action=save", "userId", user.userId, "questionId", "" + level, "hintUsed", "0");
        MainActivity main = startMain();
        main.onLevelSelected(16);
        JSONObject sixteen = puzzle(user, 16);
        MathPuzzlePlay play = play(main, 16, sixteen.getString("question"));
        // Each answer character maps to its keypad button through DIGITS, e.g. an answer of 12
        // clicks DIGITS[1] and then DIGITS[2].
        for (char digit : sixteen.getString("answer").toCharArray()) click(play, DIGITS[digit - '0']);
        click(play, R.id.enter);
        // The current level in prefs turning to 17 shows the solve was stored; clicking next
        // before that would race the save.
        waitFor(() -> "17".equals(new ScratchPrefs(app()).getUser().getCurrentMathLevel()));

        click(play, R.id.nextLevelBtn);
        // Level 17 is gated: the next-level button opens a gemInfo dialog on the activity's
        // manager instead of the level, and its earnBtn opens level 17.
        InformationDialog locked = dialog(main.getSupportFragmentManager(), "gemInfo");
        assertEquals("Level locked", text(locked, R.id.mTitle));
        click(locked, R.id.earnBtn);
        play(main, 17, puzzle(user, 17).getString("question"));
    }

    @Test
    public void aPuzzleWithAWrongAnswerAHintAndTheRightAnswer() throws Exception {
        User user = signedInUser("Ann", "t12-play@mail.example");
        MainActivity main = startMain();
        main.onLevelSelected(1);
        MathPuzzlePlay play = play(main, 1, "3 + ? = 7");

        // Types 0 then 4: the question shows the raw 04, and the wrong-answer label appears even
        // though the value 4 solves it.
        click(play, R.id.zero, R.id.four, R.id.enter);
        assertEquals("answers are compared as typed", "3 + 04 = 7", text(play, R.id.mQuestion));
        View wrong = play.requireView().findViewById(R.id.wrongAnswerText);
        assertEquals(View.VISIBLE, wrong.getVisibility());
        // The wrong-answer label hides on a timer, so the main looper is advanced three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, wrong.getVisibility());

        click(play, R.id.mHintBtn);
        // The hint dialog lives on the play screen's child fragment manager, unlike gemInfo, which
        // is on the activity's.
        InformationDialog hint = dialog(play.getChildFragmentManager(), "hintDialog");
        assertEquals("A hint costs 2 diamonds.", text(hint, R.id.mDescription));
        click(hint, R.id.earnBtn);
        assertEquals("Take 3 away from 7", text(play, R.id.hintText));
        // The hint takes 2 from the local ticket count of 5 at once, while the server wallet
        // reaches 3 asynchronously and so is polled.
        assertEquals(5 - 2, new ScratchPrefs(app()).getUser().ticket);
        waitFor(() -> wallet(user).optLong("ticket") == 3);

        // Two deletes clear the typed 0 and 4 before the right 4 is typed.
        click(play, R.id.mDeleteBtn, R.id.mDeleteBtn, R.id.four, R.id.enter);
        assertEquals(View.VISIBLE, play.requireView().findViewById(R.id.correctAnswerPanel).getVisibility());
        waitFor(() -> "2".equals(new ScratchPrefs(app()).getUser().getCurrentMathLevel()));
        assertEquals(4 + 1, new ScratchPrefs(app()).getUser().getCurrentBalance());
        assertEquals("2", wallet(user).optString("currentMathLevel"));
        click(play, R.id.nextLevelBtn);
        play(main, 2, "? x 4 = 20");
    }

    @Test
    public void withoutEnoughDiamondsAHintCostsAVideo() throws Exception {
        signedInUser("Ann", "t12-hint@mail.example");
        MainActivity main = startMain();
        ScratchPrefs prefs = new ScratchPrefs(app());
        User user = prefs.getUser();
        // Drops the diamonds to 1, below the hint price of 2, before the play screen opens and
        // reads the user.
        user.ticket = 1;
        prefs.saveUser(user);
        main.onLevelSelected(1);
        MathPuzzlePlay play = play(main, 1, "3 + ? = 7");

        click(play, R.id.mHintBtn);
        // With too few diamonds earnBtn still yields the hint, and the ticket count stays at 1.
        click(dialog(play.getChildFragmentManager(), "hintDialog"), R.id.earnBtn);
        assertEquals("Take 3 away from 7", text(play, R.id.hintText));
        assertEquals(1, prefs.getUser().ticket);
        // A second hint tap on the same puzzle only toasts.
        click(play, R.id.mHintBtn);
        assertEquals("All hints used", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replayingAnEarlierLevelSavesNothing() throws Exception {
        User user = signedInUser("Ann", "t12-replay@mail.example");
        post("https://api.example/MathQuestion.php?action=save", "userId", user.userId, "questionId", "1", "hintUsed", "0");
        MainActivity main = startMain();
        List<String> sent = new ArrayList<>();
        // Records every URL queued on the app's Volley queue from here on, so the sign-in and save
        // requests made before this are excluded.
        VolleyManager.getInstance(app()).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(request.getUrl());
        });
        main.onLevelSelected(1);
        MathPuzzlePlay play = play(main, 1, "3 + ? = 7");

        click(play, R.id.four, R.id.enter);
        assertEquals(View.VISIBLE, play.requireView().findViewById(R.id.correctAnswerPanel).getVisibility());
        // Level 1 was already solved, so solving it again queues no save; on failure the message
        // lists the URLs that were sent.
        assertFalse(sent.toString(), sent.toString().contains("action=save"));
        // The current level stays at 2 from the earlier save.
        assertEquals("2", new ScratchPrefs(app()).getUser().getCurrentMathLevel());
    }
}

/*
 * Opens the tournament tab of MainActivity for a new signed-in user and checks the screen filled
 * from the tournament details reply: prize, prize icon, score, three prizes and eight tasks. The
 * first test follows every task button to the intent or nav destination it starts, popping back to
 * the tournament after each one. The second hands TournamentDetailListener a reply directly and
 * checks what changes and what stays.
 */
package com.norvivel.cash.scratch.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.ScratchPrefs;
import app.tournament.TournamentDetailListener;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvivel.cash.scratch.math.ui.Tournament;

import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;

/** J16: the monthly tournament screen, filled from tournament.php details. */
public class TournamentTest extends AppTestBase {

    /**
     * Static, because JUnit makes a new instance for each test. The counter keeps counting, so
     * every test signs in with its own email.
     */
    private static int users;

    private MainActivity openTournament() throws Exception {
        // The pre-increment makes the first email use 1.
        signedInUser("Tom", "tournament" + ++users + "@mail.example");
        // Scratched today: the scratch cards screen then doesn't open its first card by itself while a task shows it.
        new ScratchPrefs(app()).incrementScratchCount();
        MainActivity activity = startMain();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_tournament);
        // All three conditions are needed: the title from the reply, and all eight task rows
        // bound, since the tests reach child 7.
        waitFor(() -> activity.findViewById(R.id.mTitle) != null
                && "Monthly tournament".equals(((TextView) activity.findViewById(R.id.mTitle)).getText().toString())
                && ((RecyclerView) activity.findViewById(R.id.taskInstructionList)).getChildCount() == 8);
        return activity;
    }

    private static int iconOf(TextView view) {
        // Index 0 holds the start drawable. A view without one gives 0.
        Drawable icon = view.getCompoundDrawablesRelative()[0];
        return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void detailsFillTheScreenAndTasksOpenTheirTargets() throws Exception {
        MainActivity activity = openTournament();
        TextView prize = activity.findViewById(R.id.mPrizeMoney);
        assertEquals("1000", prize.getText().toString());
        assertEquals(R.drawable.ic_gem, iconOf(prize));
        assertEquals("0", ((TextView) activity.findViewById(R.id.mScore)).getText().toString());
        RecyclerView prizes = activity.findViewById(R.id.mPrizeList);
        assertEquals(3, prizes.getAdapter().getItemCount());
        // screenText joins the shown texts with line breaks, so a rank label is followed by its
        // amount.
        assertTrue(screenText(activity).contains("1st\n500\n"));
        assertTrue(screenText(activity).contains("Solve the math puzzles\n0/20\n"));

        RecyclerView tasks = activity.findViewById(R.id.taskInstructionList);
        // The eighth task opens a web page through an ACTION_VIEW intent instead of a screen.
        tasks.getChildAt(7).findViewById(R.id.actionBtn).performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://backend.example/how_to_play.php", link.getDataString());

        // One task for each screen that onOpenFragment names, in its order; each opens its screen.
        int[] screens = {R.id.nav_play_home, R.id.nav_home, R.id.nav_scratch_cards, R.id.nav_diamond_wheel,
                R.id.nav_find_opponent, R.id.nav_math_solve, R.id.nav_math_solve_levels};
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        FragmentManager screen = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        // The newest screen's view, and its task list when it is the tournament.
        Supplier<View> top = () -> {
            List<Fragment> shown = screen.getFragments();
            // The last fragment in the child manager is taken as the newest screen.
            return shown.isEmpty() ? null : shown.get(shown.size() - 1).getView();
        };
        // Null unless the top screen is the tournament, the only one with a task list.
        Supplier<RecyclerView> list = () -> top.get() == null ? null : top.get().findViewById(R.id.taskInstructionList);
        for (int i = 0; i < screens.length; i++) {
            list.get().getChildAt(i).findViewById(R.id.actionBtn).performClick();
            // navigate runs at once, so the destination is right after the click, before the new
            // view exists.
            assertEquals(screens[i], nav.getCurrentDestination().getId());
            // Waits until the task's screen has a view on top.
            waitFor(() -> top.get() != null && list.get() == null);
            nav.popBackStack();
            // Popping back recreates the tournament screen, so its eight rows must be bound again
            // before the next click.
            waitFor(() -> list.get() != null && list.get().getChildCount() == 8);
        }
        activity.findViewById(R.id.leaderboard_btn).performClick();
        Intent board = nextStarted();
        assertEquals(Leaderboard.class.getName(), board.getComponent().getClassName());
        // The leaderboard is started in its monthly mode.
        assertTrue(board.getBooleanExtra("monthly", false));
    }

    /** A diamond prize takes the diamond icon; a reply without ranks stops filling there and keeps the lists. */
    @Test
    public void diamondIconAndMissingRanksStopFilling() throws Exception {
        MainActivity activity = openTournament();
        // The tournament is the nav host's only child screen here.
        Tournament tournament = (Tournament) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getFragments().get(0);
        // Called directly on the test thread with a reply that has no ranks.
        new TournamentDetailListener(tournament).onResponse(
                "{\"title\":\"May\",\"prize\":\"50\",\"score\":\"7\",\"icon\":\"diamond\"}");
        TextView prize = activity.findViewById(R.id.mPrizeMoney);
        assertEquals("50", prize.getText().toString());
        assertEquals(R.drawable.ic_currency_diamond, iconOf(prize));
        assertEquals("7", ((TextView) activity.findViewById(R.id.mScore)).getText().toString());
        // The three prizes from the first reply stay, since filling stops at the missing ranks.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.mPrizeList)).getAdapter().getItemCount());
    }
}

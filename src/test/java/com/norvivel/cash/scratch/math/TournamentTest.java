package com.norvivel.cash.scratch.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import app.tournament.TournamentDetailListener;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvivel.cash.scratch.math.ui.Tournament;

import org.junit.Test;

/** J16: the monthly tournament screen, filled from tournament.php details. */
public class TournamentTest extends AppTestBase {

    private static int users;

    private MainActivity openTournament() throws Exception {
        signedInUser("Tom", "tournament" + ++users + "@mail.example");
        MainActivity activity = startMain();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_tournament);
        waitFor(() -> activity.findViewById(R.id.mTitle) != null
                && "Monthly tournament".equals(((TextView) activity.findViewById(R.id.mTitle)).getText().toString())
                && ((RecyclerView) activity.findViewById(R.id.taskInstructionList)).getChildCount() == 3);
        return activity;
    }

    private static int iconOf(TextView view) {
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
        assertTrue(screenText(activity).contains("1st\n500\n"));

        RecyclerView tasks = activity.findViewById(R.id.taskInstructionList);
        tasks.getChildAt(2).findViewById(R.id.actionBtn).performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://backend.example/how_to_play.php", link.getDataString());

        tasks.getChildAt(1).findViewById(R.id.actionBtn).performClick();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        assertEquals(R.id.nav_scratch_cards, nav.getCurrentDestination().getId());

        nav.popBackStack();
        waitFor(() -> activity.findViewById(R.id.leaderboard_btn) != null);
        activity.findViewById(R.id.leaderboard_btn).performClick();
        Intent board = nextStarted();
        assertEquals(Leaderboard.class.getName(), board.getComponent().getClassName());
        assertTrue(board.getBooleanExtra("monthly", false));
    }

    /** A diamond prize takes the diamond icon; a reply without ranks stops filling there and keeps the lists. */
    @Test
    public void diamondIconAndMissingRanksStopFilling() throws Exception {
        MainActivity activity = openTournament();
        Tournament tournament = (Tournament) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getFragments().get(0);
        new TournamentDetailListener(tournament).onResponse(
                "{\"title\":\"May\",\"prize\":\"50\",\"score\":\"7\",\"icon\":\"diamond\"}");
        TextView prize = activity.findViewById(R.id.mPrizeMoney);
        assertEquals("50", prize.getText().toString());
        assertEquals(R.drawable.ic_currency_diamond, iconOf(prize));
        assertEquals("7", ((TextView) activity.findViewById(R.id.mScore)).getText().toString());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.mPrizeList)).getAdapter().getItemCount());
    }
}

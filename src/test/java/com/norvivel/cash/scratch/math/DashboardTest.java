/*
 * Robolectric tests of the dashboard that MainActivity shows first: its buttons, the daily
 * tournament's join and the language choice. Each test registers a new user on GameServer with a
 * chosen ticket count and, optionally, a stored language label. It then starts MainActivity, waits
 * for the wallet sync and takes the dashboard from the nav host. Tournament results are checked
 * both in the app (started activity, toast, stored user) and in the server's wallet. Language
 * changes are checked through the restart they cause and the home tab's label.
 */
package com.norvivel.cash.scratch.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import app.model.User;
import app.prefs.ScratchPrefs;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvivel.cash.scratch.math.ui.home.Main_Dashboard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J9 dashboard, J10 daily tournament, J11 language. */
public class DashboardTest extends AppTestBase {

    /**
     * The running MainActivity; restarted() replaces it after a language change, so later lookups
     * reach the new screen.
     */
    private MainActivity main;

    /** A user of its own, signed in; with a language label the dashboard asks for no language. */
    private User user(long ticket, boolean languageChosen) throws Exception {
        // nanoTime in the e-mail makes each call a new server user, whatever earlier tests
        // registered.
        User user = signedInUser("Dora", "dora" + System.nanoTime() + "@mail.example");
        // The ticket count changes only in the stored copy, which is saved again; the server keeps
        // its own count.
        user.ticket = ticket;
        new ScratchPrefs(app()).saveUser(user);
        // commit writes synchronously, so the label is present when MainActivity starts.
        if (languageChosen) prefs().edit().putString("locale_label", "EN").commit();
        return user;
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("user_pref", 0);
    }

    private Main_Dashboard start() {
        main = startMain();
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The nav host's first child fragment is its current destination, the dashboard.
        return (Main_Dashboard) host.getChildFragmentManager().getFragments().get(0);
    }

    private DialogFragment tournamentDialog(Main_Dashboard dashboard) {
        dashboard.requireView().findViewById(R.id.tournament_btn).performClick();
        // The dialog is looked up by its tag among the dashboard's child fragments, and the wait
        // covers its commit on the main looper.
        waitFor(() -> dashboard.getChildFragmentManager().findFragmentByTag("tournamentDialog") != null);
        return (DialogFragment) dashboard.getChildFragmentManager().findFragmentByTag("tournamentDialog");
    }

    private static AlertDialog languageDialog() {
        // Returns the first shown AlertDialog that is still on screen; null means no language
        // dialog is up.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog && d.isShowing()) return (AlertDialog) d;
        return null;
    }

    @Test
    public void dashboardButtonsOpenTheirScreens() throws Exception {
        user(5, true);
        Main_Dashboard dashboard = start();
        View view = dashboard.requireView();
        assertNull(languageDialog());

        DialogFragment tournament = tournamentDialog(dashboard);
        // Opening the tournament dialog leaves the dashboard's media player playing.
        assertTrue(dashboard.getMediaPlayer().isPlaying());
        assertEquals(app().getString(R.string.action_start_tournament),
                ((TextView) tournament.requireView().findViewById(R.id.okBtn)).getText().toString());
        // A user with 5 tickets sees the start label on okBtn and no earn button.
        assertEquals(View.GONE, tournament.requireView().findViewById(R.id.earnBtn).getVisibility());
        tournament.dismiss();

        view.findViewById(R.id.leaderboard_btn).performClick();
        Intent leaderboard = nextStarted();
        assertEquals(Leaderboard.class.getName(), leaderboard.getComponent().getClassName());
        // The dashboard's leaderboard button opens Leaderboard without the monthly extra.
        assertFalse(leaderboard.hasExtra("monthly"));

        view.findViewById(R.id.locale_container).performClick();
        AlertDialog language = languageDialog();
        // The language list offers exactly two entries; the language test below picks item 1 and
        // then item 0.
        assertEquals(2, language.getListView().getAdapter().getCount());
        language.dismiss();

        view.findViewById(R.id.play_btn).performClick();
        // Play moves the nav controller to nav_play_home inside MainActivity instead of starting
        // another activity.
        assertEquals(R.id.nav_play_home, Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    @Test
    public void tournamentJoinsAtOnceAndTheServerDecides() throws Exception {
        User user = user(0, true);
        Main_Dashboard dashboard = start();
        // the wallet stored the server's 5 tickets; the dashboard read the 0 before and sends the join all the same
        assertEquals(5, ScratchPrefs.loadUser(app()).ticket);

        // The join is sent even though the dashboard read 0 tickets; the server, holding 5,
        // accepts it.
        tournamentDialog(dashboard).requireView().findViewById(R.id.okBtn).performClick();
        Intent[] started = new Intent[1];
        // The array lets the lambda keep the intent it found, so that same intent is checked
        // below.
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(PracticeMode.class.getName(), started[0].getComponent().getClassName());
        // practice must be false for a tournament game; the default of true makes a missing extra
        // fail the check.
        assertFalse(started[0].getBooleanExtra("practice", true));
        // The server's 5 tickets minus the one the join cost leaves 4.
        assertEquals(4, wallet(user).optLong("ticket"));
    }

    @Test
    public void tournamentRefusedByTheServerToastsItsErr() throws Exception {
        User user = user(5, true);
        // Five joins posted straight to the server use up the 5 tickets that a new wallet holds,
        // as the test above shows, so the app's own join is refused.
        for (int i = 0; i < 5; i++) post("https://quizgame.example/join_daily_tournament.php", "userId", user.userId, "deviceId", "d");
        Main_Dashboard dashboard = start();

        tournamentDialog(dashboard).requireView().findViewById(R.id.okBtn).performClick();
        // The refusal's err text appears as a toast, and no game activity is started.
        waitFor(() -> "Not enough tickets".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        // The wallet sync at start stored the server's 0 over the 5 set locally.
        assertEquals(0, ScratchPrefs.loadUser(app()).ticket);
    }

    @Test
    public void firstViewAsksForTheLanguageAndRestartsInIt() throws Exception {
        user(5, false);
        start();
        AlertDialog language = languageDialog();
        // Item 1 is Spanish: choosing it stores "es" as the locale and "ES" as the label, then
        // restarts MainActivity.
        language.getListView().performItemClick(null, 1, 1);

        assertEquals("es", prefs().getString("locale", ""));
        assertEquals("ES", prefs().getString("locale_label", ""));
        // The restarted screen's home tab reads Inicio, so the new locale took effect.
        assertEquals("Inicio", homeTabLabel(restarted()));

        main.findViewById(R.id.bottom_navigation).findViewById(R.id.nav_home).performClick();
        // After the restart the dashboard view is rebuilt, and the wait lets it appear before the
        // tap.
        waitFor(() -> main.findViewById(R.id.locale_container) != null);
        main.findViewById(R.id.locale_container).performClick();
        // Item 0 switches back to English, whose home tab label is Home.
        languageDialog().getListView().performItemClick(null, 0, 0);
        assertEquals("Home", homeTabLabel(restarted()));
    }

    /** The main screen that the language change started in place of the finished one. */
    private MainActivity restarted() {
        // The language change finishes the old activity and starts MainActivity again; that
        // restart intent is built here as Android would build it.
        assertTrue(main.isFinishing());
        Intent restart = nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        return main;
    }

    private static String homeTabLabel(MainActivity activity) {
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        return tabs.getMenu().findItem(R.id.nav_home).getTitle().toString();
    }
}

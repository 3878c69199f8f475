/*
 * Tests the play home screen: its buttons that start the game activities, the rewarded video when
 * tickets run out, and the dialog for entering a friend's referral code. playHome signs in a fresh
 * user with no referral code and the EN locale label, starts MainActivity, navigates to play home
 * and returns the HomeFragment once its practice button exists. started clicks a button, idles the
 * main looper and reads the next started intent, reporting its class and any practice extra.
 */
package com.norvivel.cash.scratch.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import app.model.User;
import app.prefs.ScratchPrefs;

import com.norvivel.cash.scratch.math.ui.home.HomeFragment;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J12 play home, J13 a friend's referral code. */
public class PlayHomeTest extends AppTestBase {

    private User user;

    private HomeFragment playHome() throws Exception {
        // nanoTime makes each e-mail new, so every call signs up a separate user.
        user = signedInUser("Pia", "pia" + System.nanoTime() + "@mail.example");
        user.referCode = ""; // no friend's code entered yet
        new ScratchPrefs(app()).saveUser(user);
        // commit writes synchronously, so the label is stored before the activity starts and reads
        // it.
        app().getSharedPreferences("user_pref", 0).edit().putString("locale_label", "EN").commit();
        MainActivity main = startMain();
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.nav_play_home);
        waitFor(() -> main.findViewById(R.id.practiceBtn) != null);
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (HomeFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Clicks and lets the main looper run: ButterKnife takes no second click before that. */
    private static String started(View view, int id) {
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextStarted();
        // A PracticeMode intent with practice set yields its class name followed by "
        // practice=true"; intents without the extra give just the class name.
        return intent.getComponent().getClassName() + (intent.hasExtra("practice") ? " practice=" + intent.getBooleanExtra("practice", false) : "");
    }

    @Test
    public void playHomeStartsTheGamesAndAVideoWithoutTickets() throws Exception {
        HomeFragment home = playHome();
        View view = home.requireView();
        assertEquals(PracticeMode.class.getName() + " practice=true", started(view, R.id.practiceBtn));
        assertEquals(GuessNumberActivity.class.getName(), started(view, R.id.guess_number));
        assertEquals(FindOpponent.class.getName(), started(view, R.id.find_opponent));

        // Sets tickets to zero on the fragment's own user, so the next tap toasts and starts no
        // activity.
        home.user.ticket = 0;
        view.findViewById(R.id.find_opponent).performClick();
        assertTrue(ShadowToast.showedToast(app().getString(R.string.prompt_you_dont_have_enough_coins_tap_to_earn)));
        assertEquals(null, nextStarted());
        // the rewarded video ran and paid its reward
        assertEquals(REWARD, ScratchPrefs.loadUser(app()).ticket);
    }

    @Test
    public void referralCodeIsSentAndStoredOnSuccess() throws Exception {
        // Fred's sign-up provides a real code for the later submit.
        String friendCode = signedInUser("Fred", "fred" + System.nanoTime() + "@mail.example").referCode;
        HomeFragment home = playHome();
        View container = home.requireView().findViewById(R.id.refer_btn_container);
        assertEquals(View.VISIBLE, container.getVisibility());

        // The refusal brings up a new dialog, so the latest dialog must not be the first one and
        // must still be showing.
        Dialog first = enter(home, ""); // an empty code is sent too, and refused
        waitFor(() -> "Invalid code".equals(ShadowToast.getTextOfLatestToast()));
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(first, again);
        assertTrue(again.isShowing());

        type(again, friendCode);
        // Matched by prefix because the success toast carries more text after Code applied.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Code applied"));
        assertEquals(friendCode, ScratchPrefs.loadUser(app()).referCode);
        // On success the code is stored in prefs and the referral button area hides.
        assertEquals(View.GONE, container.getVisibility());
    }

    /** A referral that fails, and a video that loads or fails, after the user has left play home are dropped. */
    @Test
    public void answersArrivingAfterPlayHomeWasLeftAreDropped() throws Exception {
        HomeFragment home = playHome();
        // Set directly, so the ad listener calls below run with a video request pending.
        home.watchingVideo = true; // asked for a video that was still loading
        // Counts answers to refer_code.php; waiting for 1 makes sure the failure reached the
        // fragment after it was left.
        AtomicInteger answered = answered("refer_code.php");
        unreachable(() -> {
            enter(home, "R1");
            // Popping leaves play home, and executing pending transactions detaches it at once,
            // shown by its null context.
            Navigation.findNavController(home.requireActivity(), R.id.nav_host_fragment).popBackStack();
            home.getParentFragmentManager().executePendingTransactions();
            assertEquals(null, home.getContext());
            waitFor(() -> answered.get() == 1);
            return null;
        });
        // Both ad callbacks reach the detached fragment; the test passes if neither throws.
        home.adListener.didLoad();
        home.adListener.didFailToLoad(null);
    }

    private static Dialog enter(HomeFragment home, String code) {
        home.requireView().findViewById(R.id.referCodeBtn).performClick();
        // The code dialog is taken as the latest dialog right after the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, code);
        return dialog;
    }

    private static void type(Dialog dialog, String code) {
        ((TextView) dialog.findViewById(R.id.refer_code)).setText(code);
        dialog.findViewById(R.id.ok_action).performClick();
    }
}

/*
 * Opens the DiamondWheel through MainActivity.onOpenFragment and picks it out of the nav host's
 * child fragments. A spin is a button click followed by six seconds of main-looper time, and the
 * prize is read back from the toast it shows. The tests check the free spin, the "Spin again
 * (n/10)" counter, the ten-spin daily limit and its reset on a new day. They also check that a
 * video closed early pays nothing, and that diamond totals reach ScratchPrefs, the header and the
 * server wallet. Seeding the wheel's shared RANDOM forces chosen stop angles.
 */
package com.norvivel.cash.scratch.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.User;
import app.prefs.ScratchPrefs;

import com.norvivel.cash.scratch.math.inc.view.DiamondWheel;
import com.tapdaq.sdk.listeners.TMAdListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J23: the diamond wheel, its prize slots and its daily count. */
public class SpinWheelTest extends AppTestBase {

    private static DiamondWheel openWheel(MainActivity main) {
        main.onOpenFragment("spin_fragment");
        // A one-slot array, because the lambda can only capture effectively final locals.
        Fragment[] wheel = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                    .getChildFragmentManager().getFragments()) {
                // Wheels without a view or being removed are skipped. After a dismiss and reopen,
                // only the new wheel is returned.
                if (f instanceof DiamondWheel && f.getView() != null && !f.isRemoving()) wheel[0] = f;
            }
            return wheel[0] != null;
        });
        return (DiamondWheel) wheel[0];
    }

    /** Clicks a wheel button and lets a spin run out: the prize it toasted, or -1 when there was no spin. */
    private static int spin(DiamondWheel wheel, int button) {
        // The toast count is taken before the click, so a missing toast afterwards means no spin
        // ran.
        int toasts = ShadowToast.shownToastCount();
        wheel.requireView().findViewById(button).performClick();
        // The prize is only toasted once the timed spin ends. Six seconds of looper time lets it
        // run out in one step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        if (ShadowToast.shownToastCount() == toasts) return -1;
        // "8 diamonds added" gives 8.
        return Integer.parseInt(ShadowToast.getTextOfLatestToast().replace(" diamonds added", ""));
    }

    private static String button(DiamondWheel wheel) {
        return ((TextView) wheel.requireView().findViewById(R.id.spin_again)).getText().toString();
    }

    @Test
    public void aFreeSpinThenASpinAfterARewardedVideo() throws Exception {
        User user = signedInUser("Ann", "t12-spin@mail.example");
        MainActivity main = startMain();
        DiamondWheel wheel = openWheel(main);
        // The counter shows spins used out of ten a day.
        assertEquals("Spin again (0/10)", button(wheel));

        int first = spin(wheel, R.id.freeSpin);
        assertTrue(Arrays.asList(DiamondWheel.Companion.getPRIZE_VALUES()).contains(first));
        assertEquals("Spin again (1/10)", button(wheel));
        // The free spin button is hidden once it has been used.
        assertEquals(View.GONE, wheel.requireView().findViewById(R.id.freeSpin).getVisibility());
        // The user's starting 5 diamonds plus the prize won.
        assertEquals(5 + first, new ScratchPrefs(app()).getUser().ticket);
        assertEquals(String.valueOf(5 + first), ((TextView) main.findViewById(R.id.mDiamond)).getText().toString());
        // Both server fields arrive asynchronously, so they are polled.
        waitFor(() -> wallet(user).optInt("spinCount") == 1 && wallet(user).optLong("ticket") == 5 + first);

        // The spin_again button runs through the rewarded video, which pays at once here, before
        // spinning.
        int second = spin(wheel, R.id.spin_again);
        assertEquals("Spin again (2/10)", button(wheel));
        assertEquals(5 + first + second, new ScratchPrefs(app()).getUser().ticket);
        waitFor(() -> wallet(user).optInt("spinCount") == 2 && wallet(user).optLong("ticket") == 5 + first + second);
    }

    /** A rewarded video closed before it paid its reward spins nothing. */
    @Test
    public void aVideoClosedBeforeItsRewardSpinsNothing() throws Exception {
        signedInUser("Ann", "t12-early@mail.example");
        DiamondWheel wheel = openWheel(startMain());
        // The ad listener is private, so reflection is used to call its callbacks directly.
        Field listener = DiamondWheel.class.getDeclaredField("adListener");
        listener.setAccessible(true);
        TMAdListener ad = (TMAdListener) listener.get(wheel);
        int toasts = ShadowToast.shownToastCount();
        ad.didDisplay();
        // Display then close, with no reward callback in between.
        ad.didClose();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(toasts, ShadowToast.shownToastCount());
        // No toast and no spin counted.
        assertEquals(0, new ScratchPrefs(app()).getSpinCount());
    }

    @Test
    public void theWheelPaysThePrizeOfTheSlotItStopsOn() throws Exception {
        signedInUser("Ann", "t12-slots@mail.example");
        DiamondWheel wheel = openWheel(startMain());
        // {degrees the wheel stops past a full turn, prize}: ten slots of 36 degrees, the first one's middle at the start
        int[][] stops = {{0, 2}, {19, 10}, {90, 8}, {342, 9}, {343, 2}};
        for (int[] stop : stops) {
            long seed = 0;
            while (new Random(seed).nextInt(360) != stop[0]) seed++;
            // setSeed restarts RANDOM in the same state as that fresh Random. The assertion needs
            // the wheel's next draw to come from it.
            DiamondWheel.Companion.getRANDOM().setSeed(seed);
            // Five spins stay under the daily limit of ten, so each one pays.
            assertEquals("stop at " + stop[0], stop[1], spin(wheel, R.id.spin_again));
        }
    }

    @Test
    public void tenSpinsADayAndTheCountStartsAgainTheNextDay() throws Exception {
        signedInUser("Ann", "t12-limit@mail.example");
        MainActivity main = startMain();
        ScratchPrefs prefs = new ScratchPrefs(app());
        // Today's date with a count of 10 means the daily limit is reached.
        prefs.prefs.edit().putString("coinDate", prefs.getTodayDate()).putInt("countSpin", 10).apply();
        DiamondWheel wheel = openWheel(main);
        assertEquals("Spin again (10/10)", button(wheel));
        // At the limit, a click neither spins nor toasts.
        assertEquals(-1, spin(wheel, R.id.spin_again));
        assertEquals(10, prefs.getSpinCount());

        // Copied to an effectively final local, because wheel is reassigned below and the lambda
        // needs it.
        DiamondWheel closed = wheel;
        closed.dismiss();
        waitFor(() -> !closed.isAdded());
        // A stale coinDate makes the stored count of 10 read as 0 on the next open.
        prefs.prefs.edit().putString("coinDate", "01-Jan-2000").apply();
        wheel = openWheel(main);
        assertEquals(View.VISIBLE, wheel.requireView().findViewById(R.id.freeSpin).getVisibility());
        // The prize is random, so only that a spin happened is checked.
        assertTrue(spin(wheel, R.id.freeSpin) >= 0);
        assertEquals(1, prefs.getSpinCount());
        assertEquals("Spin again (1/10)", button(wheel));
    }
}

/*
 * Drives MainActivity to the scratch card list and the single card screen, then checks the results
 * in toasts, ScratchPrefs, the header counters and the server wallet. Touch events sent from the
 * window do the scratching. Tests set up the day state by writing ScratchPrefs keys directly
 * through prefs.prefs. A date equal to getTodayDate counts as today, and any other date makes the
 * daily counters start over. The last two tests need no activity: one is a Parcel round trip and
 * one covers the day logic of the counters.
 */
package com.norvivel.cash.scratch.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import app.model.User;
import app.prefs.ScratchPrefs;

import com.anupkumarpanwar.scratchview.ScratchView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvivel.cash.scratch.math.inc.model.ScratchCard;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J21 scratch card list, J22 scratching one card, and the daily counters of ScratchPrefs. */
public class ScratchCardTest extends AppTestBase {

    /**
     * The id of the nav graph destination now shown in the nav host.
     */
    private static int destination(MainActivity main) {
        return Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The list fragment's view may not exist yet, hence the null check before the cast. Waiting
     * for more than one child ensures the first two cards are laid out before tests take children
     * 0 and 1. The adapter is expected to hold four cards.
     */
    private static RecyclerView openList(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_scratch_cards);
        waitFor(() -> main.findViewById(R.id.list) != null && ((RecyclerView) main.findViewById(R.id.list)).getChildCount() > 1);
        RecyclerView list = main.findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getItemCount());
        return list;
    }

    /** A finger drawn over the top four of the card's ten rows in one zig-zag stroke, handed down from the window as Android does. */
    private static void scratch(MainActivity main) {
        // A width of zero means the view is not laid out yet, so the coordinates below would all
        // collapse to its corner.
        waitFor(() -> main.findViewById(R.id.scratchView).getWidth() > 0);
        ScratchView view = main.findViewById(R.id.scratchView);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The width is cut by one so the right-hand moves stay inside the view. With h split into
        // tenths, row r's middle is at (2r+1)/20 of h. For rows 0 to 3 that is 1/20, 3/20, 5/20
        // and 7/20 of h.
        float x = at[0], y = at[1], w = view.getWidth() - 1, h = view.getHeight();
        // Every event shares one timestamp. The coordinates are window-relative, matching what the
        // activity's dispatchTouchEvent passes down from the decor view.
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y + h / 20, 0));
        for (int row = 0; row < 4; row++) {
            main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + h * (row * 2 + 1) / 20, 0));
            main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + w, y + h * (row * 2 + 1) / 20, 0));
        }
        // Lifting at the right end of the fourth row ends the stroke, and the card reacts to that.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + w, y + h * 7 / 20, 0));
    }

    @Test
    public void listShowsTheCardsAndOpensTheTappedOne() throws Exception {
        signedInUser("Ann", "t12-list@mail.example");
        ScratchPrefs prefs = new ScratchPrefs(app());
        // With the stored date set to today, the screen stays on the list. The next test, which
        // skips this line, sees the first card open by itself instead.
        prefs.prefs.edit().putString("scratch_date", prefs.getTodayDate()).apply();
        RecyclerView list = openList(startMain());
        MainActivity main = (MainActivity) list.getContext();
        assertEquals("Pick a card to scratch", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.nav_scratch_cards, destination(main));

        View gemCard = list.getChildAt(0), diamondCard = list.getChildAt(1);
        assertEquals("Win 10 gems", ((TextView) gemCard.findViewById(R.id.amount)).getText().toString());
        // getCreatedFromResId names the drawable resource the icon was loaded from, so each card
        // type is checked against its own icon.
        assertEquals(R.drawable.gem, shadowOf(((ImageView) gemCard.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_currency_diamond,
                shadowOf(((ImageView) diamondCard.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        ImageView thumbnail = gemCard.findViewById(R.id.thumbnail);
        // The thumbnail is loaded from its url, so the wait lasts until a real bitmap has been
        // set.
        waitForImages(() -> thumbnail.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap() != null);

        diamondCard.performClick();
        // The destination changes at once, but the card's views appear only once the new fragment
        // has a view.
        waitFor(() -> destination(main) == R.id.nav_scratch_card_single && main.findViewById(R.id.v) != null);
        assertEquals("Win 3 diamonds", text(main, R.id.amount));
        // The card's value shows the bare number, while the amount text reads "Win 3 diamonds".
        assertEquals("3", text(main, R.id.v));
    }

    @Test
    public void firstCardOpensByItselfAndScratchingItAddsItsGems() throws Exception {
        User user = signedInUser("Ann", "t12-scratch@mail.example");
        MainActivity main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_scratch_cards);
        // On a fresh day the first card, the gem card, opens without a tap.
        waitFor(() -> destination(main) == R.id.nav_scratch_card_single && main.findViewById(R.id.scratchView) != null);
        assertEquals("Win 10 gems", text(main, R.id.amount));

        scratch(main);
        assertEquals("10 gems added", ShadowToast.getTextOfLatestToast());
        ScratchPrefs prefs = new ScratchPrefs(app());
        assertEquals(10, prefs.getUser().getCurrentBalance());
        // The daily count starts at 4 and counts down, so one scratch leaves 3.
        assertEquals(3, prefs.getScratchCount());
        assertEquals("10", text(main, R.id.mGem));
        // The wallet on the server is updated asynchronously, so it is polled until it shows 10.
        waitFor(() -> wallet(user).optLong("currentBalance") == 10);
    }

    @Test
    public void withNoScratchesLeftARewardedVideoGivesThemBack() throws Exception {
        User user = signedInUser("Ann", "t12-unlock@mail.example");
        ScratchPrefs prefs = new ScratchPrefs(app());
        // Today's date with a count of 0 means no scratches are left today.
        prefs.prefs.edit().putString("scratch_date", prefs.getTodayDate()).putInt("scratch_count", 0).apply();
        RecyclerView list = openList(startMain());
        MainActivity main = (MainActivity) list.getContext();
        // The second child is the diamond card. With no scratches left it opens locked.
        list.getChildAt(1).performClick();
        waitFor(() -> main.findViewById(R.id.unlockContainer) != null);
        View unlock = main.findViewById(R.id.unlockContainer);
        assertEquals(View.VISIBLE, unlock.getVisibility());

        main.findViewById(R.id.mUnlockButton).performClick();
        // The reward is paid at once, hiding the lock and restoring the full daily count of 4.
        assertEquals(View.GONE, unlock.getVisibility());
        assertEquals(4, prefs.getScratchCount());
        scratch(main);
        assertEquals("3 diamonds added", ShadowToast.getTextOfLatestToast());
        // A signed-in user starts with 5 diamonds in ticket, so the 3 won make 8.
        assertEquals(5 + 3, prefs.getUser().ticket);
        assertEquals("8", text(main, R.id.mDiamond));
        waitFor(() -> wallet(user).optLong("ticket") == 8);
    }

    @Test
    public void aMissingCardClosesTheScreen() throws Exception {
        signedInUser("Ann", "t12-nocard@mail.example");
        MainActivity main = startMain();
        // Opening the single card screen without a card to show.
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.nav_scratch_card_single);
        assertEquals(R.id.nav_scratch_card_single, destination(main));
        // With no card the screen leaves on its own and ends on the home destination.
        waitFor(() -> destination(main) == R.id.nav_home);
    }

    @Test
    public void aCardKeepsAllItsFieldsThroughAParcel() {
        ScratchCard card = new ScratchCard("1", "https://img.example/card/1.png", "10");
        card.setTitle("Gem card");
        card.setAmount("Win 10 gems");
        card.setType(1);
        card.setBgColor("#FFF3E0");
        Parcel parcel = Parcel.obtain();
        card.writeToParcel(parcel, 0);
        // Rewinding is needed because writing left the position at the end, so the CREATOR would
        // read nothing.
        parcel.setDataPosition(0);
        ScratchCard copy = ScratchCard.CREATOR.createFromParcel(parcel);
        // Comparing two lists checks all seven fields in one assertion and shows every field when
        // it fails. The type 1 is boxed to Integer to match getType.
        assertEquals(Arrays.asList("1", "https://img.example/card/1.png", "10", "Gem card", "Win 10 gems", 1, "#FFF3E0"),
                Arrays.asList(copy.getCardId(), copy.getThumbnail(), copy.getValue(), copy.getTitle(), copy.getAmount(),
                        copy.getType(), copy.getBgColor()));
    }

    @Test
    public void scratchAndSpinCountersHoldForTheDayOnly() {
        ScratchPrefs prefs = new ScratchPrefs(app());
        // On a fresh install the day's scratch count is 4.
        assertEquals(4, prefs.getScratchCount());
        // Both dates are stale, with no scratches and four used, and ten spins stored.
        prefs.prefs.edit().putString("scratch_date", "01-Jan-2000").putInt("scratch_count", 0).putInt("today_scratch", 4)
                .putString("coinDate", "01-Jan-2000").putInt("countSpin", 10).apply();
        // getSpinCount already reads 0 for a stale coinDate, without a refresh.
        assertEquals(0, prefs.getSpinCount());
        // The refresh starts the day over for the stale scratch_date, so the count is 4 again.
        prefs.refresh();
        assertEquals(4, prefs.getScratchCount());

        prefs.incrementScratchCount();
        prefs.refresh();
        assertTrue(prefs.isScratchedToday());
        // The scratch date is now today, and 4 minus the one just used leaves 3.
        assertEquals(3, prefs.getScratchCount());
        // today_scratch counts up from zero after the reset, while getScratchCount counts down.
        assertEquals(1, prefs.prefs.getInt("today_scratch", -1));
        // Only the date decides whether the spin count holds: the stored 10 counts again once
        // coinDate is today.
        prefs.prefs.edit().putString("coinDate", prefs.getTodayDate()).apply();
        assertEquals(10, prefs.getSpinCount());
    }
}

/*
 * Tests the payments screen opened from the navigation drawer: its points total, its invoice list,
 * and the redeem, payment-method and setup dialogs. openPayments signs in a new user, credits
 * points by saving a scratch card on the cards endpoint, then starts MainActivity and opens
 * payments; the user field keeps that user for tests that alter it. Dialogs are found as
 * ShadowDialog's latest dialog, and open waits until the dialog's list has laid out the given
 * number of rows, since the lists fill from network answers. Failure paths run requests inside
 * unreachable and wait for the resulting toast.
 */
package com.norvivel.cash.scratch.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import app.model.User;
import app.prefs.ScratchPrefs;
import app.tournament.payment.PaymentErrorListener;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.android.material.navigation.NavigationView;
import com.norvivel.cash.scratch.math.ui.payment.PaymentFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J27-J30: the payments screen and its setup, method and redeem dialogs. */
public class PaymentsTest extends AppTestBase {

    /**
     * Shared by all tests in this class and only ever incremented, so each sign-up gets a distinct
     * e-mail.
     */
    private static int users;
    private User user;

    /** Signs in a user holding the points on the stand-in (a scratch card won), opens payments from the drawer. */
    private MainActivity openPayments(int points) throws Exception {
        // Pre-increment: the first call signs up payer1, the next payer2.
        user = signedInUser("Pay", "payer" + ++users + "@mail.example");
        post("https://cards-api.example/scratch_cards.php?action=save", "userId", user.userId, "cardId", "1", "val", "" + points);
        MainActivity activity = startMain();
        drawer(activity, R.id.nav_payments);
        return activity;
    }

    private static void drawer(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The points view only exists once the payments screen is shown, so its presence marks the
        // navigation as done.
        waitFor(() -> activity.findViewById(R.id.points) != null);
    }

    /** Clicks a button of the screen and waits for its dialog's list to show n rows. */
    private static Dialog open(MainActivity activity, int button, int rows) {
        activity.findViewById(button).performClick();
        // A dialog without a list yields an empty RecyclerView from rows, so the wait passes only
        // when that list has exactly the given number of children.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && rows(ShadowDialog.getLatestDialog()).getChildCount() == rows);
        return ShadowDialog.getLatestDialog();
    }

    private static RecyclerView rows(Dialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.list);
        // Falls back to an empty, detached RecyclerView instead of null, so the wait's condition
        // never throws while the dialog is still inflating.
        return list == null ? new RecyclerView(app()) : list;
    }

    private static void waitForTitle(String title) {
        waitFor(() -> {
            // A missing dialog and a missing title both count as not yet, keeping the lambda free
            // of null dereferences.
            TextView view = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.title);
            return view != null && title.equals(view.getText().toString());
        });
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void redeemTakesAnAffordableItemAndItsInvoiceIsListed() throws Exception {
        MainActivity activity = openPayments(150);
        // The 150 points from the saved card show on screen, and no invoices exist yet.
        assertEquals("150", ((TextView) activity.findViewById(R.id.points)).getText().toString());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());

        Dialog redeem = open(activity, R.id.redeem_point, 3);
        // texts gathers all text in the dialog's view tree; the second item asks 500 points, more
        // than the 150 held.
        assertTrue(texts(redeem.getWindow().getDecorView(), new StringBuilder()).toString().contains("5 USD\nCash out 500 points"));
        rows(redeem).getChildAt(1).performClick();
        // An unaffordable item toasts and keeps the dialog open; the cheaper first row then
        // succeeds and closes it.
        assertEquals(app().getString(R.string.error_insufficient_balance), ShadowToast.getTextOfLatestToast());
        assertTrue(redeem.isShowing());
        rows(redeem).getChildAt(0).performClick();
        waitForToast("Redeem request received");
        assertFalse(redeem.isShowing());

        // Opening payments again reloads the invoice list, which now holds the 1 USD PayPal
        // request.
        drawer(activity, R.id.nav_payments);
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.list)).getChildCount() == 1);
        assertEquals("1 USD via PayPal", ((TextView) ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    /** OK of the setup dialog, once ButterKnife takes clicks again (after the main looper ran). */
    private static void ok(Dialog setup) {
        // Every OK in these tests goes through here, so repeated clicks on the same dialog are
        // each delivered.
        shadowOf(Looper.getMainLooper()).idle();
        setup.findViewById(R.id.ok_action).performClick();
    }

    @Test
    public void setupNeedsAnInputAndShowsTheServersAnswer() throws Exception {
        MainActivity activity = openPayments(0);
        activity.findViewById(R.id.setup_payment).performClick();
        waitForTitle("PayPal setup");
        Dialog setup = ShadowDialog.getLatestDialog();
        EditText input = setup.findViewById(R.id.paymentInput);
        assertEquals("PayPal e-mail", input.getHint().toString());
        assertEquals("Where should we send your PayPal payment?",
                ((TextView) setup.findViewById(R.id.description)).getText().toString());

        ok(setup);
        // An empty input is refused with the error_input string; two spaces get past that check,
        // but the server answers with a refusal and the dialog stays open.
        assertEquals(app().getString(R.string.error_input), ShadowToast.getTextOfLatestToast());
        input.setText("  ");
        ok(setup);
        waitForToast("Enter your payment details");
        assertTrue(setup.isShowing());
        input.setText("ann@pay.example");
        ok(setup);
        waitForToast("Payment details saved");
        assertFalse(setup.isShowing());
    }

    @Test
    public void methodMustBeChosenAndIsSaved() throws Exception {
        MainActivity activity = openPayments(0);
        Dialog methods = open(activity, R.id.payment_methods, 3);
        TextView first = rows(methods).getChildAt(0).findViewById(R.id.title);
        assertEquals("PayPal", first.getText().toString());
        // The PayPal row title is drawn in the color #003087.
        assertEquals(Color.parseColor("#003087"), first.getCurrentTextColor());

        methods.findViewById(R.id.ok_action).performClick();
        // OK with no row picked toasts and leaves the dialog open.
        assertEquals(app().getString(R.string.error_select_payment_method), ShadowToast.getTextOfLatestToast());
        // Row 1 is picked; the setup dialog titled Paytm setup afterwards shows that the saved
        // method drives setup.
        rows(methods).getChildAt(1).performClick();
        methods.findViewById(R.id.ok_action).performClick();
        waitForToast("Payment method saved");
        assertFalse(methods.isShowing());

        activity.findViewById(R.id.setup_payment).performClick();
        waitForTitle("Paytm setup");
    }

    /**
     * Saving a method or a redeem while the server can't be reached toasts the connection error; a failed list that
     * answers after the payments screen was left shows nothing.
     */
    @Test
    public void unreachableServerIsToastedAndALateFailureForALeftScreenIsDropped() throws Exception {
        MainActivity activity = openPayments(150);
        String error = app().getString(R.string.error_server_connection);
        Dialog methods = open(activity, R.id.payment_methods, 3);
        rows(methods).getChildAt(1).performClick();
        // The method save fails offline; cancel then closes the methods dialog so the redeem
        // dialog becomes the latest one.
        offline(() -> methods.findViewById(R.id.ok_action).performClick(), error);
        methods.findViewById(R.id.cancel_action).performClick();
        Dialog redeem = open(activity, R.id.redeem_point, 3);
        offline(() -> rows(redeem).getChildAt(0).performClick(), error);

        // Keeps the payments fragment before leaving, so its error listener can be driven after
        // the screen is gone.
        Fragment payments = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_home);
        shadowOf(Looper.getMainLooper()).idle();
        // Fires a list failure at the left fragment; the test passes if this returns without
        // throwing.
        new PaymentErrorListener((PaymentFragment) payments).onErrorResponse(new VolleyError());
    }

    /** Runs the step while the server can't be reached and waits for the toast. */
    private static void offline(Runnable step, String toast) throws Exception {
        unreachable(() -> {
            // Resets first so that a toast from an earlier step cannot satisfy the wait.
            ShadowToast.reset();
            step.run();
            waitForToast(toast);
            return null;
        });
    }

    /** A user the server doesn't know gets its err for the invoices and the redeem list. */
    @Test
    public void refusedListsToastTheServersErr() throws Exception {
        MainActivity activity = openPayments(10);
        Gson gson = new Gson();
        // Round-trips the user through JSON to replace its userId with gone while keeping all
        // other fields, so the saved user is one the server refuses.
        new ScratchPrefs(app()).saveUser(gson.fromJson(gson.toJson(user).replace("\"userId\":\"" + user.userId, "\"userId\":\"gone"), User.class));
        drawer(activity, R.id.nav_payments);
        waitForToast("Unknown user");
        // Reset so that the redeem list's own toast is what the next wait sees.
        ShadowToast.reset();
        activity.findViewById(R.id.redeem_point).performClick();
        waitForToast("Unknown user");
    }
}

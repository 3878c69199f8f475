/*
 * Drives MainActivity and its screens. start signs in a brand-new user, builds the activity and
 * waits for the wallet sync, so the tests begin from a known wallet. controller and user stay in
 * fields, so helpers can read counters, drive the lifecycle again through resume, and build
 * referral and wallet checks for that user. The tests then walk the navigation, the wallet sync,
 * the currency dialogs, sharing, rewarded video, rating, ads and updates. find searches a dialog's
 * or window's view tree for widgets that have no id to look up. The update test swaps Play Core's
 * update manager through a Robolectric shadow of its factory.
 */
package com.norvivel.cash.scratch.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.model.User;
import app.prefs.ScratchPrefs;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main shell: drawer and counters, wallet sync, currency dialogs, sharing, rewarded video, rating, update. */
public class MainActivityTest extends AppTestBase {

    /**
     * The controller is kept so the tests can run the lifecycle again, and so counter can read the
     * views of the current instance.
     */
    private ActivityController<MainActivity> controller;
    private User user;

    /** A new user (the stand-in knows users by e-mail): the server's wallet is that of a new user. */
    private User newUser() throws Exception {
        // The e-mail is unique on every call, so the server registers a new user whose wallet
        // starts fresh.
        return user = signedInUser("Ann", "main" + System.nanoTime() + "@mail.example");
    }

    /** Starts MainActivity for a new user and waits for its wallet sync, which stores countSpin. */
    private MainActivity start() throws Exception {
        newUser();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The countSpin key shows up only once the sync has stored its reply, so its presence
        // means the sync is done.
        waitFor(() -> prefs().contains("countSpin"));
        return controller.get();
    }

    private String counter(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("user_pref", Context.MODE_PRIVATE);
    }

    private static void resume(ActivityController<MainActivity> c) {
        // A full pause-to-resume cycle. The tests use it as a new session, and a resume starts
        // another wallet sync.
        c.pause().stop().restart().start().resume();
    }

    @Test
    public void mainShellShowsHeaderAndCountersAndOpensItsScreens() throws Exception {
        MainActivity activity = start();
        View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Ann", ((TextView) header.findViewById(R.id.userName)).getText().toString());
        assertEquals(activity.getString(R.string.prompt_refer_code_x, user.referCode),
                ((TextView) header.findViewById(R.id.referCode)).getText().toString());
        waitFor(() -> ((ImageView) header.findViewById(R.id.userAvatar)).getDrawable() != null);
        // A new user's wallet shows 5 diamonds and 0 gems.
        assertEquals("5", counter(R.id.mDiamond));
        assertEquals("0", counter(R.id.mGem));

        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        BottomNavigationView bottom = activity.findViewById(R.id.bottom_navigation);
        // Each bottom item's id is also its destination's id, so the wait compares the current
        // destination with the item.
        for (int id : new int[] {R.id.nav_scratch_cards, R.id.nav_diamond_wheel, R.id.nav_math_solve,
                R.id.nav_tournament, R.id.nav_home}) {
            bottom.setSelectedItemId(id);
            waitFor(() -> nav.getCurrentDestination().getId() == id);
        }
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // The drawer items, logout included, end on a destination with the same id as the item.
        for (int id : new int[] {R.id.nav_earning_history, R.id.nav_payments, R.id.nav_how_to_play, R.id.nav_pp,
                R.id.nav_rate_us, R.id.nav_home, R.id.nav_logout}) {
            drawer.getMenu().performIdentifierAction(id, 0);
            waitFor(() -> nav.getCurrentDestination().getId() == id);
        }
    }

    @Test
    public void walletSyncStoresAndShowsTheServersWalletOnResumeAndOnTheGemCounter() throws Exception {
        newUser();
        for (int i = 0; i < 2; i++) {
            // The saves and the daily login are posted before the activity is built, so the first
            // sync already reflects them.
            post("https://cards-api.example/scratch_cards.php?action=save", "userId", user.userId, "cardId", "1", "val", "10");
        }
        post("https://api.example/daily_login.php", "userId", user.userId, "ticket", "2", "count", "3");
        post("https://api.example/MathQuestion.php?action=save", "userId", user.userId, "questionId", "1", "hintUsed", "0");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The gem counter changes only after the sync reply, so the test waits on it before
        // reading the stored user.
        waitFor(() -> "24".equals(counter(R.id.mGem)));
        assertEquals("7", counter(R.id.mDiamond));
        User stored = ScratchPrefs.loadUser(app());
        assertEquals(24, stored.getCurrentBalance());
        assertEquals(24, stored.getTotalBalance());
        assertEquals("2", stored.getCurrentMathLevel());
        ScratchPrefs scratchPrefs = new ScratchPrefs(app());
        assertTrue(scratchPrefs.isScratchedToday());
        assertEquals(2, scratchPrefs.getScratchCount());
        // The spin count matches the count sent with the daily login.
        assertEquals(3, scratchPrefs.getSpinCount());

        // The server records the watched video first. Tapping the gem counter then brings the
        // extra diamonds onto the diamond counter and into the stored ticket count.
        post("https://app.example/watch_video.php", "userId", user.userId);
        controller.get().findViewById(R.id.gem_container).performClick();
        waitFor(() -> String.valueOf(7 + REWARD).equals(counter(R.id.mDiamond)));
        assertEquals(7 + REWARD, ScratchPrefs.loadUser(app()).ticket);
    }

    @Test
    public void walletSyncWithNoScratchesLeavesTheDailyScratchesAndAReplyWithoutAWalletOpensLogin() throws Exception {
        start();
        // With no scratches saved, the day's scratches stay at 4, scratched-today stays false, and
        // countSpin is 0.
        assertEquals(4, new ScratchPrefs(app()).getScratchCount());
        assertFalse(new ScratchPrefs(app()).isScratchedToday());
        assertEquals(0, prefs().getInt("countSpin", -1));

        // The stored user is replaced with one the server doesn't know, so the next sync's reply
        // has no wallet.
        new ScratchPrefs(app()).saveUser(new User("unknown"));
        resume(controller);
        waitFor(() -> controller.get().isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void currencyDialogsOpenFromTheCountersAndCloseFromTheirButton() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.diamond_container).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("diamondInfo") != null);
        DialogFragment diamond = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("diamondInfo");
        assertEquals(activity.getString(R.string.prompt_diamond),
                ((TextView) diamond.requireView().findViewById(R.id.mTitle)).getText().toString());
        // Each dialog closes from its own button: earnBtn closes the diamond dialog and okBtn
        // closes the gem dialog.
        diamond.requireView().findViewById(R.id.earnBtn).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("diamondInfo") == null);

        activity.findViewById(R.id.gem_container).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("gemInfo") != null);
        DialogFragment gem = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("gemInfo");
        assertEquals(activity.getString(R.string.prompt_gem),
                ((TextView) gem.requireView().findViewById(R.id.mTitle)).getText().toString());
        gem.requireView().findViewById(R.id.okBtn).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("gemInfo") == null);
    }

    @Test
    public void tappingTheReferCodeSharesTheCodeAndTheReferralLink() throws Exception {
        MainActivity activity = start();
        View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        header.findViewById(R.id.referCode).performClick();
        // Tapping the refer code starts a chooser that wraps a plain-text ACTION_SEND intent.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.refer_your_friend_text, user.referCode, user.getReferUrl()),
                send.getStringExtra(Intent.EXTRA_TEXT));
        // The shared text carries the referral link built from this user's id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://app.example/refer.php?id=" + user.userId));
        assertEquals(activity.getString(R.string.prompt_refer_your_friend), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aVerifiedRewardedVideoAddsItsDiamondsAndTellsTheServer() throws Exception {
        MainActivity activity = start();
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_play_home);
        waitFor(() -> activity.findViewById(R.id.earnTicketBtn) != null);
        activity.findViewById(R.id.earnTicketBtn).performClick();
        // The diamonds are added to the stored user at once, before the server hears of the video.
        assertEquals(5 + REWARD, ScratchPrefs.loadUser(app()).ticket);
        // The server's wallet catches up separately, so the test waits on it.
        waitFor(() -> wallet(user).optLong("ticket") == 5 + REWARD); // watch_video.php told the server
        resume(controller); // the video's own screen closes
        waitFor(() -> String.valueOf(5 + REWARD).equals(counter(R.id.mDiamond)));
    }

    @Test
    public void aLowRatingOpensTheFeedbackFormWhoseSubmissionIsSent() throws Exception {
        start();
        resume(controller);
        // The start and two resumes make three sessions, which is when the rating dialog appears.
        resume(controller); // the rating dialog shows every third session
        Dialog rating = ShadowDialog.getLatestDialog();
        assertNotNull(rating);
        ((RatingBar) find(rating.getWindow().getDecorView(), RatingBar.class)).setRating(1f);
        EditText text = (EditText) find(rating.getWindow().getDecorView(), EditText.class);
        assertTrue(text.isShown());
        text.setText("Too hard");
        // The first button in the dialog's tree is tapped. The success toast shows it was the
        // submit button.
        find(rating.getWindow().getDecorView(), Button.class).performClick();
        String done = app().getString(R.string.prompt_feedback_submitted_successfully);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View find(View view, Class<?> type) {
        return find(view, type, null);
    }

    /** The first view of the type (showing the text, if one is given) in the tree. */
    private static View find(View view, Class<?> type, String text) {
        // The search is depth first and checks a view before its children. A text is compared only
        // when one is given, and then the view is cast to TextView.
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void adsAndSurveysRunOnEveryScreenThatUsesThem() throws Exception {
        MainActivity activity = start(); // Tapdaq with its rewarded video and interstitial, Pollfish
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        activity.findViewById(R.id.diamond_container).performClick(); // a banner in the dialog
        nav.navigate(R.id.nav_diamond_wheel);
        android.os.Bundle level = new android.os.Bundle();
        level.putInt("level", 1);
        nav.navigate(R.id.nav_math_solve_play, level);
        nav.navigate(R.id.nav_home);
        waitFor(() -> activity.findViewById(R.id.leaderboard_btn) != null);
        activity.findViewById(R.id.leaderboard_btn).performClick();
        // Each screen the app asks for is really built, so its ads and surveys are set up as well.
        startNext();
        nav.navigate(R.id.nav_play_home);
        waitFor(() -> activity.findViewById(R.id.adBanner) != null);
        for (int button : new int[] {R.id.practiceBtn, R.id.guess_number, R.id.find_opponent}) {
            activity.findViewById(button).performClick();
            startNext();
        }
    }

    /** Starts the activity that the app asked for last, as Android would, and checks it stays up. */
    private static void startNext() throws Exception {
        Intent started = nextStarted();
        // The component's class is loaded by name. asSubclass throws if that class is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        assertFalse(Robolectric.buildActivity(type, started).setup().get().isFinishing());
    }

    /** Play Core's own store stand-in, handed in where MainActivity asks Play Core for its update manager. */
    @Implements(AppUpdateManagerFactory.class)
    public static class ShadowAppUpdateManagerFactory {
        /**
         * create returns whatever this holds when MainActivity asks, so each test sets it before
         * building the activity.
         */
        static AppUpdateManager manager;

        @Implementation
        protected static AppUpdateManager create(Context context) {
            return manager;
        }
    }

    @Test
    @Config(shadows = ShadowAppUpdateManagerFactory.class, instrumentedPackages = "com.google.android.play.core.appupdate")
    public void anAvailableUpdateStartsTheFlowAndADownloadedOneInstallsFromTheSnackbar() throws Exception {
        FakeAppUpdateManager store = new FakeAppUpdateManager(app());
        ShadowAppUpdateManagerFactory.manager = store;
        // With an update available, starting the activity must bring up the update confirmation.
        store.setUpdateAvailable(2);
        MainActivity activity = start();
        waitFor(store::isConfirmationDialogVisible);

        // A second manager is driven through a flexible flow until the download completes, and is
        // then handed to a later MainActivity.
        store = new FakeAppUpdateManager(app()); // at a later start the store holds a downloaded update
        store.setUpdateAvailable(2);
        store.startUpdateFlowForResult(store.getAppUpdateInfo().getResult(), AppUpdateType.FLEXIBLE, activity, 0);
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        ShadowAppUpdateManagerFactory.manager = store;
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> screenText(later).contains("New app is ready!"));
        // The Install button is found by its text in the snackbar shown for the downloaded update.
        find(later.getWindow().getDecorView(), Button.class, "Install").performClick();
        assertTrue(store.isInstallSplashScreenVisible());
    }
}

/*
 * Robolectric tests of pages opened from MainActivity's navigation drawer. openFromDrawer
 * registers a new user, saves one scratch card worth 10 for that user on GameServer, starts
 * MainActivity and fires a drawer item. Each test then checks what that item shows. The rate-us
 * test makes Robolectric require that started intents resolve, then installs viewers for the store
 * app link and the store web page one at a time to see which one OK opens.
 */
package com.norvivel.cash.scratch.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.User;

import com.google.android.material.navigation.NavigationView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J31, J32, J34: the drawer's rate us, earning history, how to play and privacy policy. */
public class DrawerPagesTest extends AppTestBase {

    /**
     * Counts the users made in this class, so each e-mail differs.
     */
    private static int users;

    private static MainActivity openFromDrawer(int item) throws Exception {
        User user = signedInUser("Dee", "drawer" + ++users + "@mail.example");
        // One scratch card worth 10 gives the earning history exactly one row.
        post("https://cards-api.example/scratch_cards.php?action=save", "userId", user.userId, "cardId", "1", "val", "10");
        MainActivity activity = startMain();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Idling runs whatever the item posted, such as a fragment change or a dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void earningHistoryListsTitleDateAndAmount() throws Exception {
        MainActivity activity = openFromDrawer(R.id.nav_earning_history);
        // The list fills only after the history request answers, hence the wait for its single
        // row.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.list)).getChildCount() == 1);
        // texts() gives one line each for the title, the date in dd-MMM-yyyy form in English, and
        // the amount, in view order.
        assertEquals("Scratch card\n" + LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH))
                + "\n+10 gems\n", texts(((RecyclerView) activity.findViewById(R.id.list)).getChildAt(0), new StringBuilder()).toString());
    }

    @Test
    public void howToPlayAndPrivacyPolicyLoadTheirPages() throws Exception {
        MainActivity activity = openFromDrawer(R.id.nav_how_to_play);
        WebView page = activity.findViewById(R.id.webview);
        // The how-to page's URL is checked at once, so it is loaded as soon as the item is chosen.
        assertEquals("https://backend.example/how_to_play.php", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_pp, 0);
        waitFor(() -> "https://backend.example/pp.php".equals(
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl()));
    }

    private static void installViewerOf(String uri) {
        // A resolve entry for ACTION_VIEW on exactly this URI lets a checked activity start find a
        // handler for it.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "viewer.View";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), viewer);
    }

    /** OK opens the store app, or the store's web page where no store app is there; Cancel closes. */
    @Test
    public void rateUsOpensTheStoreAndCancelCloses() throws Exception {
        MainActivity activity = openFromDrawer(R.id.nav_rate_us);
        Dialog rate = ShadowDialog.getLatestDialog();
        String id = "details?id=" + app().getPackageName();
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as on a device without that app.
        shadowOf(app()).checkActivities(true);
        installViewerOf("http://play.google.com/store/apps/" + id);
        rate.findViewById(R.id.ok_action).performClick();
        // Only the web viewer is installed, so OK opens the store's web page.
        assertEquals("http://play.google.com/store/apps/" + id, nextStarted().getDataString());

        // Once the store app link resolves too, OK opens that link instead.
        installViewerOf("market://" + id);
        shadowOf(Looper.getMainLooper()).idle();
        rate.findViewById(R.id.ok_action).performClick();
        assertEquals("market://" + id, nextStarted().getDataString());
        // OK leaves the dialog open.
        assertTrue(rate.isShowing());

        // Idling between clicks lets the earlier click's posted work finish before the next one.
        shadowOf(Looper.getMainLooper()).idle();
        rate.findViewById(R.id.cancel_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rate.isShowing());
    }
}

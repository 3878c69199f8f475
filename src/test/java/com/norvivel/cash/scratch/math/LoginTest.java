/*
 * Covers the app's start: the saved locale, routing from the splash screen, Google sign-in with
 * registration, and log out. signIn taps the button inside the Google sign-in view, takes the
 * account-picker request, and answers it with an account built from JSON, or cancels it when given
 * null. The registration reply then decides what is stored and which toast or screen follows.
 * prefs reads the "user_pref" file, where the tests look for the locale and the stored user.
 */
package com.norvivel.cash.scratch.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import app.model.User;
import app.network.VolleyManager;
import app.prefs.ScratchPrefs;

import com.android.volley.RequestQueue;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.navigation.NavigationView;

import com.hbb20.CountryCodePicker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J1 app start, J2 splash routing, J3 Google sign-in with registration, J35 log out. */
public class LoginTest extends AppTestBase {

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("user_pref", Context.MODE_PRIVATE);
    }

    /** The account the picker answers with, as play-services-auth stores it. */
    private static String account(String token, String email, String display, String given, String family) {
        // Empty fields such as the display name or the token let the tests drive the name fallback
        // and a refused reply.
        return "{\"expirationTime\":\"9999999999\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"o\",\"id\":\"1\","
                + "\"tokenId\":\"" + token + "\",\"email\":\"" + email + "\",\"displayName\":\"" + display
                + "\",\"givenName\":\"" + given + "\",\"familyName\":\"" + family
                + "\",\"photoUrl\":\"https://img.example/photo.png\"}";
    }

    /** Taps the sign-in button and answers the account picker with the account (null: the sign-in failed). */
    private static LoginActivity signIn(String account) throws Exception {
        // A fresh activity is built for each sign-in, so the tests that sign in twice don't share
        // state.
        return signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), account);
    }

    private static LoginActivity signIn(LoginActivity activity, String account) throws Exception {
        ((ViewGroup) activity.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        // The picker must have been started for a result with request code 1.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        // A null account is answered with RESULT_CANCELED and no data, as a failed picker would
        // answer.
        Intent answer = account == null ? null
                : new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account));
        // receiveResult hands the answer to the activity's onActivityResult, as Android would.
        shadowOf(activity).receiveResult(picker.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        return activity;
    }

    private static String toastAfter(LoginActivity activity) {
        String logging = activity.getString(R.string.prompt_logging_in);
        // The test waits until the latest toast is no longer the logging-in prompt. What it
        // returns is whichever toast replaced it.
        waitFor(() -> !logging.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void appStartAppliesTheSavedLocale() {
        // commit writes the locale at once, so the onCreate call below reads it.
        prefs().edit().putString("locale", "es").commit();
        ((MyApplication) app()).onCreate();
        assertEquals("es", app().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void splashOpensLoginWithoutUserAndMainWithStoredUser() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Only once a user is stored does the splash screen route to the main screen.
        signedInUser();
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signInRegistersStoresTheUserAndOpensMain() throws Exception {
        prefs().edit().putString("locale", "es").commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CountryCodePicker) activity.findViewById(R.id.ccp)).setCountryForNameCode("NZ");
        List<String> sent = new ArrayList<>();
        // Every queued request's body is kept as text. getBody can throw, so the error is rethrown
        // as a test failure.
        VolleyManager.getInstance(app()).getRequestQueue().addRequestEventListener((request, event) -> {
            try {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(new String(request.getBody(), "UTF-8"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        signIn(activity, account("tok", "zoe@mail.example", "Zoe Display", "Zoe", "Doe"));
        waitFor(activity::isFinishing);
        // The first request queued carries the country picked above.
        assertTrue("the country picked is sent", sent.get(0).contains("country=NZ"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        User user = new ScratchPrefs(app()).getUser();
        assertFalse(user.userId.isEmpty());
        assertEquals("Zoe Display", user.getName());
        assertEquals("zoe@mail.example", user.getEmail());
        assertEquals("https://img.example/photo.png", user.getAvatar());
        // The saved locale is removed from the preferences after sign-in.
        assertNull(prefs().getString("locale", null));
    }

    @Test
    public void nameFallsBackToGivenThenFamilyName() throws Exception {
        // An empty display name falls back to the given name, and with that empty too, to the
        // family name.
        LoginActivity activity = signIn(account("tok", "given@mail.example", "", "Gina", "Fam"));
        waitFor(activity::isFinishing);
        assertEquals("Gina", new ScratchPrefs(app()).getUser().getName());
        activity = signIn(account("tok", "family@mail.example", "", "", "Fam"));
        waitFor(activity::isFinishing);
        assertEquals("Fam", new ScratchPrefs(app()).getUser().getName());
    }

    @Test
    public void refusedOrUnreadableReplyIsToastedAndNothingStored() throws Exception {
        // An empty token gets "Sign-in failed". With a token but no e-mail, the reply gives the
        // server-error toast.
        LoginActivity activity = signIn(account("", "refused@mail.example", "Rae", "", ""));
        assertEquals("Sign-in failed", toastAfter(activity));
        activity = signIn(account("tok", "", "Nia", "", ""));
        assertEquals("There's some error on server! Please try again later.", toastAfter(activity));
        assertFalse(activity.isFinishing());
        // Neither failure stores a user.
        assertNull(prefs().getString("user", null));
    }

    @Test
    public void unreachableServerToastsConnectionError() throws Exception {
        String toast = unreachable(() -> toastAfter(signIn(account("tok", "far@mail.example", "Far", "", ""))));
        assertEquals(app().getString(R.string.error_server_connection), toast);
        assertNull(prefs().getString("user", null));
    }

    @Test
    public void failedSignInToastsAndSendsNothing() throws Exception {
        signIn(null);
        assertEquals("Google Login Failed", ShadowToast.getTextOfLatestToast());
        // The count is exactly one toast, so no logging-in prompt was shown before it.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void logoutFromTheDrawerEmptiesTheUserAndRoutesToLogin() throws Exception {
        signedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        waitFor(() -> new ScratchPrefs(app()).getUser().userId.isEmpty());
        Intent splash;
        // Other screens can be started before the splash screen, so the loop skips them.
        do {
            splash = nextStarted();
        } while (!SplashScreen.class.getName().equals(splash.getComponent().getClassName()));
        // The splash screen is built from the intent logout started. With the user now empty, it
        // must route to login.
        Robolectric.buildActivity(SplashScreen.class, splash).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

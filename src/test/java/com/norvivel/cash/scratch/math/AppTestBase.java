/*
 * Base class for the app's Robolectric tests. Once per class it starts GameServer, and before each
 * test it rebuilds the state that a new process would have. Its helpers drive the app through its
 * own screens and check results either in the UI (texts, screenText, nextStarted) or by posting
 * straight to the server with post and wallet. Volley and the server answer on other threads, so
 * every wait goes through waitFor, which alternates running the main looper with short sleeps
 * until a condition holds or 15 seconds pass.
 */
package com.norvivel.cash.scratch.math;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.User;
import app.network.VolleyManager;
import butterknife.internal.DebouncingOnClickListener;
import app.prefs.ScratchPrefs;

import com.android.volley.RequestQueue;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.google.firebase.provider.FirebaseInitProvider;

import stubs.server.GameServer;

/** Runs the app under Robolectric against the server stand-in of stubs/server, as the start command does. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

    /** What a rewarded video of the Tapdaq stand-in pays, given by the run. */
    protected static final int REWARD = 3;
    /** The keypad's digit buttons, by digit. */
    protected static final int[] DIGITS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
            R.id.seven, R.id.eight, R.id.nine};

    /**
     * JUnit runs this once before any test of the class, so the server is listening before the
     * first request is sent.
     */
    @BeforeClass
    public static void startServer() {
        // The property is set before the server starts, so the value is already in place when it
        // is read.
        System.setProperty("tapdaq.reward", String.valueOf(REWARD));
        GameServer.start();
    }

    /** What Android does for every app before a test starts: the device id, the library providers, media. */
    @Before
    public void device() {
        // The same "device-1" id is sent as deviceId in signedInUser, so the id the app reads and
        // the id the user registered with agree.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // setupContentProvider creates and attaches FirebaseInitProvider, so Firebase is
        // initialised before any activity starts.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // An hour long: Robolectric posts a looping sound's restart twice per loop, so short loops flood a long idleFor.
        // Each test is a new process: no request queue, image cache or click guard left from an earlier test.
        if (VolleyManager.instance != null) VolleyManager.instance.requestQueue.stop();
        // Stopping ends the old queue's dispatcher threads, and with the field set to null the
        // next getInstance call builds a queue for this test.
        VolleyManager.instance = null;
        try {
            // The flag is private and static, so reflection sets it, with null as the target
            // object.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds: Volley and the socket answer on other threads. */
    protected static void waitFor(BooleanSupplier done) {
        // The deadline uses wall-clock time, 15 seconds from now. The condition is checked before
        // any looping, so one that already holds returns at once without running the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // idle() runs the main-looper tasks that are already due; it does not move the paused
            // looper's clock forward.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 20 ms sleep gives Volley's and the socket's threads time to post their
                // results before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** As waitFor, letting the clock run: Volley's image loader hands its bitmaps over 100 ms later on the main looper. */
    protected static void waitForImages(BooleanSupplier loaded) {
        waitFor(() -> {
            // Each check first advances the main-looper clock by 100 ms so delayed deliveries come
            // due; five checks move it by 500 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return loaded.getAsBoolean();
        });
    }

    /** Runs the step while the server stand-in can't be reached (its proxy port closed), and returns what it returns. */
    protected static <T> T unreachable(Callable<T> step) throws Exception {
        // Port 1 replaces the proxy port so connections made during the step fail. The finally
        // block restores the old port even when the step throws.
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        try {
            return step.call();
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    /** Counts, from now on, the requests to URLs with this ending that Volley has answered (or failed). */
    protected static AtomicInteger answered(String urlEnd) {
        AtomicInteger answered = new AtomicInteger();
        // The listener is attached to the current test's queue, so call this after device() and
        // before sending the requests to count. REQUEST_FINISHED fires for successes and failures
        // alike, and requests that finished earlier are not counted.
        VolleyManager.getInstance(app()).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith(urlEnd)) {
                answered.incrementAndGet();
            }
        });
        return answered;
    }

    /** POSTs a form to the server stand-in as the app does, and returns its JSON answer. */
    protected static JSONObject post(String url, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // keyValues must alternate key and value; an odd count fails on the last key with an index
        // error.
        for (int i = 0; i < keyValues.length; i += 2) {
            if (body.length() > 0) body.append('&');
            // Only values are URL-encoded: "name","Ann B" becomes name=Ann+B, and keys are
            // appended as they are.
            body.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        // setDoOutput lets the body be written. getInputStream below sends the request and throws
        // an IOException on an HTTP error status.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes the whole reply a single token, which is parsed as one JSON
        // object; an empty reply throws instead.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next());
        }
    }

    /** A user registered with the server stand-in and stored as signed in, as LoginActivity leaves it. */
    protected static User signedInUser() throws Exception {
        return signedInUser("Ann", "ann@mail.example");
    }

    /** As signedInUser(), for the user of that e-mail: the stand-in knows its users by e-mail, so a new one is a new user. */
    protected static User signedInUser(String name, String email) throws Exception {
        // The fields are sent as the app sends them: deviceId matches the id set in device(), and
        // the token, avatar and firebase token are fixed values.
        JSONObject reply = post("https://api.example/registerUser.php", "token", "t", "name", name,
                "email", email, "avatar", "", "deviceId", "device-1", "country", "US", "firebaseToken", "");
        // Gson turns the reply's data object into the User, and saving it through ScratchPrefs is
        // what the app later reads as the signed-in user.
        User user = new com.google.gson.Gson().fromJson(reply.getJSONObject("data").toString(), User.class);
        new ScratchPrefs(app()).saveUser(user);
        return user;
    }

    /** MainActivity as the launcher starts it, once its wallet sync (E2) is stored (it writes countSpin). */
    protected static MainActivity startMain() {
        // setup() takes the activity through create, start and resume before the wait begins.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait keeps the main looper running until the sync's reply has been handled and its
        // countSpin entry exists.
        waitFor(() -> app().getSharedPreferences("user_pref", 0).contains("countSpin"));
        return main;
    }

    /** The user's wallet as the server stand-in holds it now (E2's data). */
    protected static JSONObject wallet(User user) {
        try {
            // Any failure, including a reply without a data object, becomes an AssertionError, so
            // the call fits inside assertions and lambdas without a throws clause.
            return post("https://app.example/wallet.php", "userId", user.userId).getJSONObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that the app started last, as Android would start it. */
    protected static Intent nextStarted() {
        // Each call removes the intent it returns from Robolectric's record, so repeated calls
        // walk through the started activities and return null once none remain.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Every shown text in the view tree, in order. */
    protected static StringBuilder texts(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped as well.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Each non-empty text ends with a newline, so a row with a title, a date and an amount
        // gives three lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in child index order, which fixes the order of the
            // lines.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    protected static String screenText(Activity activity) {
        // Starting at the decor view takes in everything the activity's window shows, not only its
        // content view.
        return texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }
}

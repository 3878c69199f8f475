/*
 * Checks that push payloads reach the app's messaging service and act on it, without going through
 * the real push channel. Each payload is built as a Bundle of string pairs and handed straight to
 * a freshly created MyFirebaseMessagingService. A balance update changes the stored user and posts
 * nothing. A notification message posts a notification that opens SplashScreen. The tests read the
 * posted notification back from Robolectric's shadow of the NotificationManager.
 */
package com.norvivel.cash.scratch.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.prefs.ScratchPrefs;

import java.time.Duration;

import com.google.firebase.messaging.RemoteMessage;
import com.norvivel.cash.scratch.math.inc.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J36: FCM messages as the messaging service hands them to the app's service. */
public class PushTest extends AppTestBase {

    /**
     * Arguments must alternate key and value. With an odd count the last key's partner is read
     * past the end and throws. Each call creates a new service, so only preferences and posted
     * notifications carry over between calls.
     */
    private static void deliver(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) bundle.putString(keyValues[i], keyValues[i + 1]);
        // Calling onMessageReceived directly skips the messaging service's own dispatch. The
        // RemoteMessage takes its data and notification fields from the bundle keys.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    private static Notification posted() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the notification posted under id 0 is read, or null when there is none. The image
        // check further down passes only if the second message reposts under that id and replaces
        // the first, whose large icon is null.
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void updateBalanceStoresTheNewBalance() throws Exception {
        signedInUser("Pia", "push@mail.example");
        // The balance arrives as the string "150" and is stored on the user as the number 150.
        deliver("type", "updateBalance", "balance", "150");
        assertEquals(150, ScratchPrefs.loadUser(app()).getCurrentBalance());
        // A balance update shows nothing to the user.
        assertNull(posted());
    }

    /** The notification opens SplashScreen with its url; its image becomes the large icon when it has one. */
    @Test
    public void notificationOpensSplashWithItsUrlAndImage() throws Exception {
        signedInUser("Pia", "push@mail.example");
        // A "gcm.n.e" of "1" makes the bundle a notification message whose title and body come
        // from the "gcm.n." keys. "url" stays a plain data key that the app reads.
        deliver("gcm.n.e", "1", "gcm.n.title", "Bonus", "gcm.n.body", "Play today", "url", "https://app.example/news");
        Notification shown = posted();
        assertEquals("Bonus", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Play today", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // This message has no "image" key, so no large icon is set.
        assertNull(shown.getLargeIcon());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), open.getComponent().getClassName());
        assertEquals("https://app.example/news", open.getDataString());

        // Same notification, now with an image and no url. The icon can only arrive after the
        // image is fetched.
        deliver("gcm.n.e", "1", "gcm.n.title", "Bonus", "gcm.n.body", "Play today", "image", "https://img.example/push/1.png");
        // Volley's ImageLoader hands its answers on 100 ms later, so the main looper's clock moves on meanwhile.
        waitFor(() -> {
            // Each poll moves the main looper's clock 100 ms, so the delayed image answer gets
            // delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return posted().getLargeIcon() != null;
        });
    }
}

/*
 * Checks both leaderboards. A uniquely named user is given a large score, and each board is then
 * opened and read. open builds the activity, with the monthly flag if asked, and waits until the
 * first row's avatar has loaded from its URL and the progress bar is gone. row joins a row's rank,
 * name and points into one string, so each row can be compared with the data behind it.
 */
package com.norvivel.cash.scratch.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.LeaderboardPlayer;
import app.model.User;


import org.junit.Test;
import org.robolectric.Robolectric;

/** J15: the all-time and the monthly leaderboard. */
public class LeaderboardTest extends AppTestBase {

    private static Leaderboard open(boolean monthly) {
        Intent intent = new Intent(app(), Leaderboard.class);
        // The extra is added only for the monthly board, so the all-time board is simply the
        // absence of the flag.
        if (monthly) intent.putExtra("monthly", true);
        Leaderboard board = Robolectric.buildActivity(Leaderboard.class, intent).setup().get();
        RecyclerView list = board.findViewById(R.id.list);
        // The wait ends only once the list has a row and that row's avatar has really loaded. An
        // empty list keeps it waiting.
        waitForImages(() -> list.getChildCount() > 0 && loaded(((ImageView) list.getChildAt(0).findViewById(R.id.userAvatar)).getDrawable()));
        assertEquals(View.GONE, board.findViewById(R.id.progressBar).getVisibility());
        return board;
    }

    /** The avatar came from its URL, not from the layout's placeholder. */
    private static boolean loaded(Drawable avatar) {
        // A bitmap made from the launcher icon is the placeholder. Only a bitmap from any other
        // source counts as loaded.
        return avatar instanceof BitmapDrawable && ((BitmapDrawable) avatar).getBitmap() != null
                && shadowOf(avatar).getCreatedFromResId() != R.mipmap.ic_launcher_round;
    }

    private static String row(View row) {
        return ((TextView) row.findViewById(R.id.rank)).getText() + " " + ((TextView) row.findViewById(R.id.name)).getText()
                + " " + ((TextView) row.findViewById(R.id.points)).getText();
    }

    @Test
    public void allTimeAndMonthlyListRankNamePointsAndAvatar() throws Exception {
        // nanoTime makes the name unique, so the top monthly row can be matched to this user
        // alone.
        String name = "Lea" + System.nanoTime();
        User user = signedInUser(name, name + "@mail.example");
        // The large score is posted so this user ranks first on the monthly list checked below.
        post("https://scores.example/save_score.php", "userId", user.userId, "deviceId", "d", "score", "100000");

        Leaderboard allTime = open(false);
        assertNotEquals(app().getString(R.string.title_activity_monthly_leaderboard), allTime.getTitle().toString());
        // Other users may rank higher on the all-time board, so the first row is compared with the
        // activity's own first player rather than with this user.
        LeaderboardPlayer first = allTime.getPlayers().get(0);
        assertEquals(first.getRank() + " " + first.getName() + " " + first.getPoints(),
                row(((RecyclerView) allTime.findViewById(R.id.list)).getChildAt(0)));

        Leaderboard monthly = open(true);
        assertEquals(app().getString(R.string.title_activity_monthly_leaderboard), monthly.getTitle().toString());
        assertEquals("1 " + name + " 100000", row(((RecyclerView) monthly.findViewById(R.id.list)).getChildAt(0)));
    }
}

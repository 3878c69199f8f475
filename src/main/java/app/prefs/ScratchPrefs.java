/*
 * Stores the user and the daily scratch and spin counters in one private preferences file. Day
 * changes are found by comparing today's formatted date with the dates saved under "scratch_date"
 * and "coinDate"; refresh restores the scratch allowance on a new day, and each scratch lowers the
 * allowance and raises today's tally.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.User;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScratchPrefs {
    public SharedPreferences prefs;
    public Context context;

    public ScratchPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
    }

    public void saveUser(User user) {
        Gson gson = new Gson();
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("user", gson.toJson(user));
        prefsEditor.apply();
    }

    /**
     * 4 when nothing has been saved yet, the same figure refresh restores.
     */
    public int getScratchCount() {
        return prefs.getInt("scratch_count", 4);
    }

    /**
     * A spin count saved on an earlier day reads as 0.
     */
    public int getSpinCount() {
        if (isCoinDateToday()) {
            return prefs.getInt("countSpin", 0);
        } else {
            return 0;
        }
    }

    public String getTodayDate() {
        Date date = Calendar.getInstance().getTime();
        // Uses the default locale and time zone, so the day boundary follows the device's local
        // time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        return dateFormat.format(date);
    }

    public User getUser() {
        return loadUser(context);
    }

    public boolean isScratchedToday() {
        return getTodayDate().equals(prefs.getString("scratch_date", ""));
    }

    public boolean isCoinDateToday() {
        return getTodayDate().equals(prefs.getString("coinDate", ""));
    }

    public void incrementScratchCount() {
        // apply updates the in-memory values at once, so the read below sees this reset. On a new
        // day's first scratch today_scratch becomes 1 and scratch_count drops by one, e.g. 4 to 3.
        if (!getTodayDate().equals(prefs.getString("scratch_date", ""))) {
            prefs.edit().putInt("today_scratch", 0).apply();
        }
        prefs.edit().putInt("today_scratch", prefs.getInt("today_scratch", 0) + 1).apply();
        prefs.edit().putString("scratch_date", getTodayDate()).apply();
        prefs.edit().putInt("scratch_count", getScratchCount() - 1).apply();
    }

    public void refresh() {
        // A new day gives the daily scratches back.
        if (!isScratchedToday()) {
            prefs.edit().putInt("scratch_count", 4).putInt("today_scratch", 0).apply();
        }
    }

    public static User loadUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // With nothing saved, "{}" parses to a User with default field values rather than null.
        String json = prefs.getString("user", "{}");
        return gson.fromJson(json, User.class);
    }
}

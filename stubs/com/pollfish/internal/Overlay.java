// Stand-in for the Pollfish 5.x SDK's internal overlay helper (u.a(Activity, Activity) in PanelShowRunnable):
// moves the view tagged "pollfish_prior_overlay" from the previous activity to the new one.
package com.pollfish.internal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class Overlay {
    public static void move(Activity from, Activity to) {
        if (from == null || to == null || from == to) return;
        View overlay = from.getWindow().getDecorView().findViewWithTag("pollfish_prior_overlay");
        if (overlay == null) return;
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        ((ViewGroup) to.getWindow().getDecorView()).addView(overlay);
    }
}

/*
 * Runnable that moves the overlay from the session's stored activity to the activity given at
 * construction, then shows the session panel if it is still alive.
 */
package app.session;

import android.app.Activity;

import app.panel.PollfishPanel;

import com.pollfish.internal.Overlay;

/**
 * The type Panel show runnable.
 */
public final class PanelShowRunnable implements Runnable {
    public final Activity activity;

    /**
     * Instantiates a new Panel show runnable.
     *
     * @param activity the activity
     */
    public PanelShowRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Overlay.move runs before the null check, so the move happens even when no panel remains.
        Overlay.move(PanelSession.getActivity(), activity);
        // The panel is only weakly held: once it is gone there is nothing to show.
        PollfishPanel panel = PanelSession.getPanel();
        if (panel == null) return;
        panel.show();
        panel.show(false);
    }
}

/*
 * Holds the current Activity and PollfishPanel as static weak references, so that runnables
 * elsewhere can reach them without keeping them alive. The getters return null once a reference is
 * unset or collected, and isPanelReady combines both into one readiness test.
 */
package app.session;

import android.app.Activity;

import app.panel.PollfishPanel;

import java.lang.ref.WeakReference;

/**
 * Pollfish panel session class
 */
public class PanelSession {
    /**
     * Set from outside; a null field and a collected referent both read as absent.
     */
    public static WeakReference<Activity> activityRef;
    public static WeakReference<PollfishPanel> panelRef;

    /**
     * Returns the current panel, or null.
     *
     * @return pollfish panel
     */
    public static PollfishPanel getPanel() {
        return panelRef != null ? panelRef.get() : null;
    }

    public static Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }
    public static boolean isPanelReady() {
        // True only when both references are live, the panel's inner object exists, ready is set
        // and that object is not closed.
        return getPanel() != null
                && getActivity() != null
                && getPanel().getPollfishPanelObj() != null
                && getPanel().ready
                && !getPanel().getPollfishPanelObj().closed;
    }

}

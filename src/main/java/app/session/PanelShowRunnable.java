package app.session;

import android.app.Activity;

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
        Overlay.move(PanelSession.getActivity(), activity);
        PanelSession.getPanel().show();
        PanelSession.getPanel().show(false);
    }
}

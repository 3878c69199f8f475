/*
 * Runnable that forces the session's current panel to hide, first by raising the global
 * PollfishConfig.forceHide flag and then by asking the panel to hide.
 */
package app.session;

import app.config.PollfishConfig;
import app.panel.PollfishPanel;

/**
 * Forces the current panel to hide.
 */
public final class PanelForceHideRunnable implements Runnable {

    @Override
    public void run() {
        final PollfishPanel panel = PanelSession.getPanel();

        // Any exception is swallowed, including one from a panel already collected; forceHide is
        // set before the panel is touched, so it stays true even then.
        try {
            PollfishConfig.forceHide = true;
            panel.setShouldHide(true);
            panel.hide(true);
        } catch (final Exception ex) {
        }
    }
}

/*
 * Single no-argument callback for reacting to a show event.
 */
package app.listener;

public interface ShowListener {
    void onShow();
}

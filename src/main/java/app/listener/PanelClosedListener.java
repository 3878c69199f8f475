/*
 * Callback with one no-argument method that signals the panel has closed.
 */
package app.listener;

public interface PanelClosedListener {
    void onClosed();
}

/*
 * Single-method callback that implementers use to react to a close event.
 */
package app.listener;

public interface CloseListener {
    void onClose();
}

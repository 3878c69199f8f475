/*
 * Single-method callback invoked with no arguments when an error is reported.
 */
package app.listener;

public interface ErrorListener {
    void onError();
}

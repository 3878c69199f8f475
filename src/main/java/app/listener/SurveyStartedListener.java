/*
 * Single no-argument callback invoked to report a start event.
 */
package app.listener;

public interface SurveyStartedListener {
    void onStarted();
}

/*
 * Callback receiving one PollfishResult, a separate type from PanelResultListener.
 */
package app.listener;

import app.result.PollfishResult;

public interface SurveyResultListener {

    void onResult(PollfishResult pollfishResult);

}

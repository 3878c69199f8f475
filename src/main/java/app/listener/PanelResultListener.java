/*
 * Callback receiving one PollfishResult; it has the same shape as SurveyResultListener but is a
 * separate type.
 */
package app.listener;

import app.result.PollfishResult;

public interface PanelResultListener {

    void onResult(PollfishResult pollfishResult);

}

// Stand-in for the Pollfish 5.x SDK's internal survey session (constructor and start, obfuscated c.k.d.a in the tree).
// It contacts no survey server and shows no survey.
package com.pollfish.main;

import android.app.Activity;
import android.view.ViewGroup;

import app.listener.PanelStateTag;

import com.pollfish.constants.Position;
import com.pollfish.constants.UserProperties;

public class PollfishSession {
    public static boolean rewardMode;

    public PollfishSession(Activity activity, String apiKey, boolean developerMode, Position position, int indicatorPadding,
                           boolean customMode, PanelStateTag panelCallback, Object receivedListener,
                           Object notAvailableListener, Object completedListener, Object openedListener,
                           Object closedListener, Object userNotEligibleListener, Object userRejectedListener,
                           String serverUrl, int surveyFormat, ViewGroup userLayout, String requestUUID, int surveyId,
                           boolean offerwallSurvey, boolean rewardedSurvey, UserProperties userProperties,
                           boolean offerwallMode) {
    }

    public void start() {
    }
}

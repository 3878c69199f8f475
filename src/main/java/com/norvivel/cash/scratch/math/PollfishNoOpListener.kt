/*
 * Survey-received callback with an empty body, passed where a listener is required.
 */
package com.norvivel.cash.scratch.math

import app.listener.SurveyReceivedTag
import com.pollfish.classes.SurveyInfo

object PollfishNoOpListener : SurveyReceivedTag {
    fun onPollfishSurveyReceived(info: SurveyInfo?) {

    }

}

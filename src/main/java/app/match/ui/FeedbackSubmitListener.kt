package app.match.ui

import app.network.DeviceUtils
import com.norvivel.cash.scratch.math.MainActivity

internal class FeedbackSubmitListener(
    private val activity: MainActivity
) : c.e.a.i_2.a.a_2 {
    /**
     * Passes the application context, not the activity itself, to the sender.
     */
    override fun a(feedback: String) {
        DeviceUtils
            .sendFeedback(activity.applicationContext, feedback)
    }
}

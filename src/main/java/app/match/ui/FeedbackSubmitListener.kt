/*
 * Passes the text submitted in the rating dialog's feedback form to DeviceUtils.sendFeedback,
 * using the application context rather than the activity.
 */
package app.match.ui

import app.network.DeviceUtils
import com.norvivel.cash.scratch.math.MainActivity

internal class FeedbackSubmitListener(
    private val activity: MainActivity
) : com.codemybrainsout.ratingdialog.RatingDialog.Builder.RatingDialogFormListener {
    override fun onFormSubmitted(feedback: String) {
        DeviceUtils
            .sendFeedback(activity.applicationContext, feedback)
    }
}

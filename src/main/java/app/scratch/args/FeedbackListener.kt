/*
 * Connects the rating dialog's feedback form to DeviceUtils.sendFeedback, which receives the
 * submitted text and the context given at construction.
 */
package app.scratch.args

import android.content.Context
import app.network.DeviceUtils
import com.codemybrainsout.ratingdialog.RatingDialog.Builder.RatingDialogFormListener
import com.norvivel.cash.scratch.math.ui.scratch.ScratchCardSingleFragment

class FeedbackListener(
    private val fragment: ScratchCardSingleFragment,
    val context: Context,
) : RatingDialogFormListener {
    /**
     * Forwards the submitted feedback text directly to DeviceUtils.sendFeedback.
     */
    override fun onFormSubmitted(feedback: String) {
        // There is no trimming or empty check, so blank text is sent as it is.
        DeviceUtils.sendFeedback(context, feedback)
    }
}

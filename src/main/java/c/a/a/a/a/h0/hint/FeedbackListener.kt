/*
 * Passes the text a user submits in the rating dialog's feedback form, together with the held
 * context, on to DeviceUtils.sendFeedback.
 */
package c.a.a.a.a.h0.hint

import android.content.Context
import app.network.DeviceUtils
import com.codemybrainsout.ratingdialog.RatingDialog
import com.norvivel.cash.scratch.math.ui.puzzle.MathPuzzlePlay

class FeedbackListener(private val play: MathPuzzlePlay, private val context: Context) :
    RatingDialog.Builder.RatingDialogFormListener {
    override fun onFormSubmitted(feedback: String) {
        DeviceUtils.sendFeedback(context, feedback)
    }
}

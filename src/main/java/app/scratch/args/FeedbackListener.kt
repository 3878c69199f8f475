package app.scratch.args

import android.content.Context
import app.network.DeviceUtils
import c.e.a.i_2.a.a_2
import com.norvivel.cash.scratch.math.ui.scratch.ScratchCardSingleFragment

class FeedbackListener(
    private val fragment: ScratchCardSingleFragment,
    val context: Context,
) : a_2 {
    /**
     * Forwards the text received through a directly to DeviceUtils.sendFeedback.
     */
    override fun a(feedback: String) {
        DeviceUtils.sendFeedback(context, feedback)
    }
}

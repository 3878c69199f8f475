package c.a.a.a.a.h0.hint

import android.content.Context
import app.network.DeviceUtils
import com.norvivel.cash.scratch.math.ui.puzzle.MathPuzzlePlay

class FeedbackListener(private val play: MathPuzzlePlay, private val context: Context) :
    c.e.a.i_2.a.a_2 {
    override fun a(feedback: String) {
        DeviceUtils.Companion.instance?.sendFeedback(context, feedback)
    }
}

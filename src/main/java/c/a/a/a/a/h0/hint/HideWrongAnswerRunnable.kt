/*
 * Runnable that hides the puzzle view's wrong-answer text by setting it to GONE.
 */
package c.a.a.a.a.h0.hint

import android.view.View
import android.widget.TextView
import app.match.ui.ResourceIds
import com.norvivel.cash.scratch.math.ui.puzzle.MathPuzzlePlay

class HideWrongAnswerRunnable(private val play: MathPuzzlePlay) : Runnable {
    override fun run() {
        // This check covers both a missing view and a missing text; either way nothing is changed.
        if (play.view?.findViewById<TextView>(ResourceIds.wrongAnswerText) != null) {
            play.view?.findViewById<TextView>(ResourceIds.wrongAnswerText)?.visibility =
                View.GONE
        }
    }
}

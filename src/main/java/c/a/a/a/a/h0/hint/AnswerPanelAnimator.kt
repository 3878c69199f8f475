/*
 * Copies each animation frame's value onto the puzzle view's correct-answer panel as its
 * background color.
 */
package c.a.a.a.a.h0.hint

import android.animation.ValueAnimator
import android.widget.LinearLayout
import app.match.ui.ResourceIds
import com.norvivel.cash.scratch.math.ui.puzzle.MathPuzzlePlay

class AnswerPanelAnimator(private val play: MathPuzzlePlay) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Nothing happens without a view or panel; animatedValue must be an Int color, or the cast
        // throws.
        play.view?.findViewById<LinearLayout>(
            ResourceIds.correctAnswerPanel
        )?.setBackgroundColor((animation.animatedValue as Int))
    }
}

/*
 * Runnable posted by MatchStateListener that closes that listener's dialog and asks DuoMatch for
 * the result again.
 */
package app.match.ui

import com.norvivel.cash.scratch.math.DuoMatch

internal class PollRetryTask(private val listener: MatchStateListener<*>) : Runnable {
    override fun run() {
        listener.dialog.dismiss()
        DuoMatch.fetchResult(listener.match)
    }
}

/*
 * Runnable that calls FindOpponent.startDuoMatch with the owning listener's findOpponent, as
 * MatchStartClickListener does on a tap.
 */
package app.match.ui

import com.norvivel.cash.scratch.math.FindOpponent

internal class MatchStartTask(
    private val owner: OpponentsResponseListener<*>
) : Runnable {
    /**
     * Delayed start of the match, posted 3000 ms after opponents load.
     */
    override fun run() {
        FindOpponent.startDuoMatch(owner.findOpponent)
    }
}

/*
 * Runnable that calls updateTitle on the FindOpponent screen each time it runs.
 */
package app.match.ui

import com.norvivel.cash.scratch.math.FindOpponent

internal class RefreshOpponentTask(
    private val findOpponent: FindOpponent
) : Runnable {
    override fun run() {
        findOpponent.updateTitle()
    }
}

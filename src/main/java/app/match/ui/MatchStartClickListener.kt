/*
 * A tap calls FindOpponent.startDuoMatch with the owning OpponentsResponseListener's findOpponent,
 * the same call that MatchStartTask makes.
 */
package app.match.ui

import android.view.View
import com.norvivel.cash.scratch.math.FindOpponent

internal class MatchStartClickListener(
    private val owner: OpponentsResponseListener<*>
) : View.OnClickListener {
    /**
     * A tap starts the match at once instead of waiting for the delayed start.
     */
    override fun onClick(v: View?) {
        FindOpponent.startDuoMatch(owner.findOpponent)
    }
}

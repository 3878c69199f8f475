/*
 * Runnable that shows the given online user count in the connection text and sets the connection
 * indicator's border to colorSuccess. It touches views, so it must run on the thread that owns
 * them. The count is fixed at construction, so each new count needs a new instance.
 */
package app.match.ui

import android.view.View
import android.widget.TextView
import com.norvivel.cash.scratch.math.FindOpponent
import com.norvivel.cash.scratch.math.R
import com.github.florent37.shapeofview.shapes.CircleView

internal class OnlineCountUpdater(
    private val findOpponent: FindOpponent,
    private val onlineCount: Int) : Runnable {
    override fun run() {
        val connectionText: TextView =
            findOpponent.findViewById<View>(R.id.connection_text) as TextView
        connectionText.text =
            findOpponent.resources.getString(R.string.prompt_online_users, onlineCount)
        (findOpponent.findViewById<View>(R.id.connection_color) as CircleView).setBorderColor(
            findOpponent.resources.getColor(
                R.color.colorSuccess
            )
        )
    }
}

/*
 * Runnable that closes the FindOpponent dialog when one is set, then adds the prepared request to
 * the queue from VolleyManager using the application context.
 */
package app.match.ui

import app.network.VolleyManager
import com.norvivel.cash.scratch.math.FindOpponent

internal class RequestEnqueueTask(
    private val findOpponent: FindOpponent,
    private val request: com.android.volley.toolbox.StringRequest
) : Runnable {
    override fun run() {
        if (findOpponent.dialog != null) {
            findOpponent.dialog!!.dismiss()
        }
        VolleyManager.getInstance(findOpponent.applicationContext).addToRequestQueue(request)
    }
}

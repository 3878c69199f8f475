/*
 * Shows a short toast with the server-connection error string whenever a Volley request fails.
 */
package c.a.a.a.a.h0.hint

import android.content.Context
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError
import com.norvivel.cash.scratch.math.R
import com.norvivel.cash.scratch.math.ui.puzzle.MathPuzzlePlay

class ConnectionErrorListener(
    private val play: MathPuzzlePlay,
    private val context: Context?
) :
    Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        // The error itself is ignored, and with a null context the message lookup also yields
        // null.
        Toast.makeText(
            context,
            context?.resources?.getString(R.string.error_server_connection),
            Toast.LENGTH_SHORT
        ).show()
    }
}

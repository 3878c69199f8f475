package app.match.ui

import com.android.volley.VolleyError

/**
 * Ignores every error, so a failed request ends with no log or visible effect.
 */
object NoOpVolleyErrorListener : com.android.volley.Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {}
}

package app.match.ui

import com.android.volley.VolleyError

/**
 * Ignores every error; callers get no signal that the request failed.
 */
object NoOpVolleyErrorHandler : com.android.volley.Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {}
}

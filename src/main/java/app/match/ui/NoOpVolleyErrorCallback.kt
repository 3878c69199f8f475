package app.match.ui

import com.android.volley.VolleyError

/**
 * Drops every error; no retry, log or message follows a failure.
 */
object NoOpVolleyErrorCallback : com.android.volley.Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {}
}

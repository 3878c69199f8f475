package app.match.ui

import com.android.volley.VolleyError

/**
 * Drops every error; no retry, log or message follows a failure.
 */
object NoOpVolleyErrorCallback : c.c.b.k_2.a {
    override fun a(error: VolleyError?) {}
}

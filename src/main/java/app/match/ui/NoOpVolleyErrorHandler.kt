package app.match.ui

import com.android.volley.VolleyError

/**
 * Ignores every error; callers get no signal that the request failed.
 */
object NoOpVolleyErrorHandler : c.c.b.k_2.a {
    override fun a(error: VolleyError?) {}
}

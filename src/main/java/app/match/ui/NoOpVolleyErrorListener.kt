package app.match.ui

import com.android.volley.VolleyError

/**
 * Ignores every error, so a failed request ends with no log or visible effect.
 */
object NoOpVolleyErrorListener : c.c.b.k_2.a {
    override fun a(error: VolleyError?) {}
}

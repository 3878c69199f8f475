/*
 * Volley error listener that discards every error without logging it.
 */
package app.match.ui

import com.android.volley.VolleyError

object IgnoredVolleyErrorListener : com.android.volley.Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {}
}

/*
 * Prints each Volley error's stack trace; a null error throws NullPointerException because of the
 * forced unwrap.
 */
package app.match.ui

import com.android.volley.VolleyError

object PrintStackErrorListener : com.android.volley.Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        error!!.printStackTrace()
    }
}

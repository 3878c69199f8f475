/*
 * Single shared Volley error listener that ignores every failure passed to it.
 */
package c.a.a.a.a.h0.hint

import com.android.volley.Response
import com.android.volley.VolleyError

object NoOpErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {}
}

/*
 * Prints each failed Volley request's stack trace and does nothing more.
 */
package app.scratch.args

import com.android.volley.Response
import com.android.volley.VolleyError

object VolleyErrorLogger : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
    }
}

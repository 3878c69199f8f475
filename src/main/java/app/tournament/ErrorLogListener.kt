/*
 * Singleton error listener that only prints a failed request's stack trace.
 */
package app.tournament

import com.android.volley.Response
import com.android.volley.VolleyError

object ErrorLogListener : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
    }

}

/*
 * Prints the stack trace of each failed Volley request, with no recovery.
 */
package app.scratch.args

import com.android.volley.Response
import com.android.volley.VolleyError

object VolleyErrorPrinter : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
    }
}

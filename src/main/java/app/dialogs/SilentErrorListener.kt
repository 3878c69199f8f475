/*
 * A single shared Volley error listener that ignores every failure, including a null error.
 */
package app.dialogs

import com.android.volley.Response
import com.android.volley.VolleyError

object SilentErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        //IGNORE(DO NOTHING)
    }
}

/*
 * Volley error listener that discards every error it is given.
 */
package app.dialogs

import com.android.volley.Response
import com.android.volley.VolleyError

object NoOpErrorListener : Response.ErrorListener {

  override fun onErrorResponse(error: VolleyError?) {}
}

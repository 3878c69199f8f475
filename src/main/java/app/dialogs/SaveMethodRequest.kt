/*
 * Volley string request for saving a payment method. StringRequest receives the method, URL and
 * listeners, and the params map is the form that Volley encodes as the body of a POST or PUT.
 */
package app.dialogs

import android.view.View
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class SaveMethodRequest(fragment : PaymentMethodDialog, private val params: HashMap<String, String>, tag : String, private val view: View, method : Int, url : String, listener : Response.Listener<String>, errorListener : Response.ErrorListener) :
  StringRequest(method, url, listener, errorListener) {

  /**
   * Returns the caller's map itself, so later edits to it reach this request.
   */
  override fun getParams(): MutableMap<String, String> {
    return params
  }
}

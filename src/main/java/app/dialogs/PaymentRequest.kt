/*
 * Volley string request that sends the caller's params map as its form parameters and hands the
 * string response or error to the given listeners.
 */
package app.dialogs

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.norvivel.cash.scratch.math.inc.view.PaymentRedeemDialogFragment

class PaymentRequest(fragment : PaymentRedeemDialogFragment, private val params: HashMap<String, String>, tag : String, method : Int, url : String, listener : Response.Listener<String>, errorListener : Response.ErrorListener) :
  StringRequest(method, url, listener, errorListener) {

  override fun getParams(): MutableMap<String, String> {
    return params
  }
}

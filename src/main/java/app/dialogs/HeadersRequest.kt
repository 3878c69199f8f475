package app.dialogs

import android.view.View
import c.c.b.k_2
import c.c.b.n.l_2

class HeadersRequest(fragment : PaymentMethodDialog, private val headers: HashMap<String, String>, tag : String, private val view: View, method : Int, url : String, listener : k_2.b<String>, errorListener : k_2.a) :
  l_2(method, url, listener, errorListener) {

  /**
   * Returns the caller's map itself, so later edits to it reach this request.
   */
  override fun j(): MutableMap<String, String> {
    return headers
  }
}

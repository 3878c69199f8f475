package app.dialogs

import c.c.b.k_2
import c.c.b.n.l_2
import com.norvivel.cash.scratch.math.inc.view.PaymentRedeemDialogFragment

class PaymentRequest(fragment : PaymentRedeemDialogFragment, private val headers: HashMap<String, String>, tag : String, method : Int, url : String, listener : k_2.b<String>, errorListener : k_2.a) :
  l_2(method, url, listener, errorListener) {

  /**
   * Returns the given map itself rather than a copy, so later edits still apply.
   */
  override fun j(): MutableMap<String, String> {
    return headers
  }
}

/*
 * Volley string request for payment calls that returns its constructor map from getParams,
 * declared non-null here. Volley form-encodes that map into the body for POST or PUT.
 */
package app.tournament.payment

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.norvivel.cash.scratch.math.ui.payment.PaymentFragment

class PaymentRequest(fragment: PaymentFragment, params: Map<String, String>, tag: String, method: Int, url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(method, url, listener, errorListener) {

    private val params: Map<String, String>
    override fun getParams(): Map<String, String> {
        return params
    }

    init {
        this.params = params
    }
}

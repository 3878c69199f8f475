/*
 * Handles a failed Volley call for the payment redeem dialog by printing the error's stack trace
 * and showing the server-connection message as a toast through the fragment.
 */
package app.dialogs

import com.android.volley.Response
import com.android.volley.VolleyError
import com.norvivel.cash.scratch.math.R
import com.norvivel.cash.scratch.math.inc.view.PaymentRedeemDialogFragment

internal class PaymentErrorListener(private val fragment: PaymentRedeemDialogFragment) : Response.ErrorListener {

  override fun onErrorResponse(error: VolleyError) {
    error.printStackTrace()
    // fragment.list must be non-null when the error arrives, or the !! throws inside this
    // callback.
    fragment.showToast(
      fragment.list!!.context.resources.getString(R.string.error_server_connection)
    )
  }
}

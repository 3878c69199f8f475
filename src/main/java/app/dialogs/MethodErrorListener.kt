/*
 * Volley error handler for PaymentMethodDialog's requests. It always prints the stack trace. While
 * the dialog is attached, it shows a short toast with the server-connection error text, which it
 * reads through the context of the dialog's list view.
 */
package app.dialogs

import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.match.ui.ResourceIds
import com.android.volley.Response
import com.android.volley.VolleyError
import com.norvivel.cash.scratch.math.R

internal class MethodErrorListener(private val fragment: PaymentMethodDialog) : Response.ErrorListener {

  override fun onErrorResponse(error: VolleyError) {
    error.printStackTrace()
    // Shows no toast once the fragment is detached, because its context is then null.
    fragment.context?.let {
      Toast.makeText(
        it,
        fragment.view?.findViewById<RecyclerView>(ResourceIds.list)!!.context.resources.getString(R.string.error_server_connection),
        Toast.LENGTH_SHORT
      ).show()
    }
  }
}

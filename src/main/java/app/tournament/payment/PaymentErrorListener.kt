package app.tournament.payment

import androidx.recyclerview.widget.RecyclerView
import app.match.ui.ResourceIds
import com.android.volley.Response
import com.android.volley.VolleyError
import com.norvivel.cash.scratch.math.R
import com.norvivel.cash.scratch.math.ui.payment.PaymentFragment

class PaymentErrorListener(private val fragment: PaymentFragment) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
        // Reads the message through the list view's context; once the fragment's view is gone, no
        // message is shown.
        val list = fragment.view?.findViewById<RecyclerView>(ResourceIds.list) ?: return
        fragment.showToast(list.context.resources.getString(R.string.error_server_connection))

    }
}

/*
 * Loads the invoice list into the payment fragment. On status 200 the data array is parsed into
 * invoices, which replace the fragment's items before the adapter is refreshed. Other statuses
 * show the err text. Malformed JSON is only printed and leaves the old list in place.
 */
package app.tournament.payment

import app.model.Invoice
import com.android.volley.Response
import com.norvivel.cash.scratch.math.ui.payment.PaymentFragment
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class PaymentListResponseListener(private val fragment: PaymentFragment) : Response.Listener<String> {
    override fun onResponse(response: String) {
        try {
            val json = JSONObject(response)
            val status = json.getInt("status")
            if (status == 200) {
                val data = json.getJSONArray("data")
                val invoices: ArrayList<Invoice> = Gson().fromJson(data.toString(), PaymentListType().type)
                fragment.items.clear()
                fragment.items.addAll(invoices)
                fragment.adapter.notifyDataSetChanged()
            } else {
                fragment.showToast(json.getString("err"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}

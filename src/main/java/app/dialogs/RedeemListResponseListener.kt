/*
 * Fills PaymentRedeemDialogFragment's items from a JSON reply. A refusal is shown as a toast of
 * the server's error text. On status 200 the "data" array becomes PaymentRedeem objects, and the
 * list is redrawn.
 */
package app.dialogs

import app.model.PaymentRedeem
import com.android.volley.Response
import com.norvivel.cash.scratch.math.inc.view.PaymentRedeemDialogFragment
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

internal class RedeemListResponseListener(private val fragment: PaymentRedeemDialogFragment) : Response.Listener<String> {

  override fun onResponse(response: String) {
    try {
      val json = JSONObject(response)
      // A non-200 status shows the server's "err" text and keeps the existing items.
      if (json.getInt("status") != 200) {
        // A refusal that has no "err" field throws here and ends in the catch below, so no toast
        // appears.
        fragment.showToast(json.getString("err"))
        return
      }
      // RedeemListTypeToken gives Gson the ArrayList<PaymentRedeem> type, and the parsed list is
      // copied into a new ArrayList before it replaces the items.
      val items = Gson().fromJson<List<PaymentRedeem>>(json.getJSONArray("data").toString(), (RedeemListTypeToken()).type)
        .toCollection(ArrayList())
      fragment.run {
        // The list is refilled in place, then redrawn as a whole.
        this.items!!.clear()
        this.items!!.addAll(items)
        adapter!!.notifyDataSetChanged()
      }
    } catch (e: JSONException) {
      // A missing field or malformed body is only logged, and the screen stays as it was.
      e.printStackTrace()
    }
  }
}

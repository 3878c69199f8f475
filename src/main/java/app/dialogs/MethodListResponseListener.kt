/*
 * Fills PaymentMethodDialog's list from a JSON reply. Only when the status is 200 is the "data"
 * array turned into PaymentMethod objects, which replace the dialog's methods before its adapter
 * redraws.
 */
package app.dialogs

import app.model.PaymentMethod
import com.android.volley.Response
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

internal class MethodListResponseListener(private val fragment: PaymentMethodDialog) : Response.Listener<String> {

  override fun onResponse(response: String) {
    try {
      val json = JSONObject(response)
      // Any status other than 200 leaves the current list untouched and shows nothing.
      if (json.getInt("status") != 200) {
        return
      }
      // The type token carries the generic list type, which a plain class literal cannot give
      // Gson; the result is then copied into an ArrayList.
      val methods = Gson().fromJson<List<PaymentMethod>>(json.getJSONArray("data").toString(), (MethodListTypeToken()).type)
        .toCollection(ArrayList())
      fragment.run {
        // The list is emptied and refilled in place, then redrawn as a whole.
        this.methods!!.clear()
        this.methods!!.addAll(methods)
        adapter!!.notifyDataSetChanged()
      }
    } catch (e: JSONException) {
      // A malformed body or a missing "status" or "data" field is only logged, and the list keeps
      // its earlier contents.
      e.printStackTrace()
    }
  }
}

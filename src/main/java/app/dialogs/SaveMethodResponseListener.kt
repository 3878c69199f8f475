/*
 * Handles the save reply for PaymentMethodDialog: it parses the body as JSON, toasts its "msg"
 * through the given view's context, and then decides whether the dialog closes.
 */
package app.dialogs

import android.view.View
import android.widget.Toast
import com.android.volley.Response
import org.json.JSONException
import org.json.JSONObject

internal class SaveMethodResponseListener(private val owner: PaymentMethodDialog, private val view: View) : Response.Listener<String> {

  override fun onResponse(response: String) {
    try {
      val json = JSONObject(response)
      // Every parsed response shows its message, but the dialog closes only on status 200.
      Toast.makeText(view.context, json.getString("msg"), Toast.LENGTH_SHORT).show()
      if (json.getInt("status") == 200) {
        owner.dismiss()
      }
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }
}

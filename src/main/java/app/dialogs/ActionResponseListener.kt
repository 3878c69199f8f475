package app.dialogs

import android.view.View
import android.widget.Toast
import c.c.b.k_2
import org.json.JSONException
import org.json.JSONObject

internal class ActionResponseListener<T>(private val owner: PaymentMethodDialog, private val view: View) : k_2.b<String> {

  override fun a(response: String) {
    try {
      val json = JSONObject(response)
      // Every parsed response shows its message, but loading ends only on status 200.
      Toast.makeText(view.context, json.getString("msg"), Toast.LENGTH_SHORT).show()
      if (json.getInt("status") == 200) {
        owner.setLoading(false, false)
      }
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }
}

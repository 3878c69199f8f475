package app.dialogs

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class PostParamsRequest(
    payoutDialog: PaymentMethodDialog,
    val params: HashMap<String, String>,
    s: String,
    method: Int,
    url: String,
    b1: Response.Listener<String>,
    a2: Response.ErrorListener
) : StringRequest(method, url, b1, a2) {
    override fun getParams(): MutableMap<String, String> {
        return params
    }

}

package app.dialogs

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class FormRequest(
    val params: HashMap<String, String>,
    requestUrl: String,
    method: Int, url: String, b1: Response.Listener<String>, a1: Response.ErrorListener
) : StringRequest(method, url, b1, a1) {
    override fun getParams(): MutableMap<String, String> {
        return params
    }
}

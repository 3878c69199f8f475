/*
 * Volley string request whose form body comes from the given map, since Volley calls getParams
 * when it encodes a POST or PUT body.
 */
package app.dialogs

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class FormRequest(
    val params: HashMap<String, String>,
    requestUrl: String,
    method: Int, url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {
    override fun getParams(): MutableMap<String, String> {
        return params
    }
}

/*
 * Volley string request that sends the map given at construction as its form parameters; a null or
 * empty map means no body parameters.
 */
package app.match.ui

import com.norvivel.cash.scratch.math.FindOpponent

internal class FindOpponentRequest(
    private val opponent: FindOpponent,
    private val params: HashMap<String, String>?,
    method: Int,
    url: String,
    listener: com.android.volley.Response.Listener<String>?,
    errorListener: com.android.volley.Response.ErrorListener?
) : com.android.volley.toolbox.StringRequest(method, url, listener, errorListener) {
    override fun getParams(): MutableMap<String, String>? = params

}

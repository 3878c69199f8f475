/*
 * A Volley string request that takes its form parameters from a fixed map, which Volley encodes as
 * the body for POST or PUT.
 */
package app.scratch.args

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

 class ParamsRequest(
    private val params: Map<String, String>,
    @Suppress("UNUSED_PARAMETER") tag: String,
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener,
) : StringRequest(method, url, listener, errorListener) {
    override fun getParams() = params
}

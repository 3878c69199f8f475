/*
 * Volley string request whose form body is the params map given at construction; it is sent to
 * requestUrl with the given method.
 */
package com.norvivel.cash.scratch.math

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import java.util.HashMap

class WatchVideoRequest(
    private val params: HashMap<String, String>,
    url: String,
    method: Int,
    requestUrl: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(
    method,
    requestUrl,
    listener,
    errorListener) {
    /**
     * Volley calls this when building the body, so the caller's map is sent as it stands.
     */
    override fun getParams(): Map<String, String> {
        return params
    }
}

/*
 * Volley string request for a duo match result. StringRequest takes the method, URL and the
 * nullable listeners, and params supplies the form fields that Volley encodes into the body of a
 * POST or PUT.
 */
package app.match.ui

import com.norvivel.cash.scratch.math.DuoMatch

internal class MatchResultRequest(
    private val match: DuoMatch?,
    private val params: HashMap<String, String>,
    tag: String,
    private val dialog: androidx.appcompat.app.AlertDialog?,
    method: Int,
    url: String,
    listener: com.android.volley.Response.Listener<String>?,
    errorListener: com.android.volley.Response.ErrorListener?
) : com.android.volley.toolbox.StringRequest(method, url, listener, errorListener) {
    /**
     * Hands back the same map passed to the constructor, not a copy, so later edits by the caller
     * show up here.
     */
    override fun getParams(): MutableMap<String, String> {
        return params
    }
}

/*
 * Volley string request for a duo match score update, built like MatchResultRequest. StringRequest
 * takes the method, URL and listeners, and params is the form that Volley encodes into a POST or
 * PUT body.
 */
package app.match.ui

import com.norvivel.cash.scratch.math.DuoMatch

internal class ScoreUpdateRequest(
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
     * Returns the constructor's map itself rather than a copy, so caller edits stay visible.
     */
    override fun getParams(): MutableMap<String, String> = params
}

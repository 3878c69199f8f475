/*
 * Volley string request carrying a Leaderboard reference; it returns the given map as its form
 * parameters, and method and url go straight to StringRequest.
 */
package app.match.ui

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.norvivel.cash.scratch.math.Leaderboard

class LeaderboardRequest(
    val leaderboard: Leaderboard,
    val params: HashMap<String, String>,
    tag: String,
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {
    override fun getParams(): MutableMap<String, String> {
        return params
    }
}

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
    b1: Response.Listener<String>,
    a1: Response.ErrorListener
) : StringRequest(method, url, b1, a1) {
    override fun getParams(): MutableMap<String, String> {
        return params
    }
}

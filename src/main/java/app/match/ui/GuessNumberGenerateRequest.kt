/*
 * Builds the form body for a generate call from the current user's id and an action of generate.
 */
package app.match.ui

import com.norvivel.cash.scratch.math.GuessNumberActivity

internal class GuessNumberGenerateRequest(
    private val activity: GuessNumberActivity,
    tag: String,
    method: Int,
    url: String,
    listener: com.android.volley.Response.Listener<String>?,
    errorListener: com.android.volley.Response.ErrorListener?
) : com.android.volley.toolbox.StringRequest(method, url, listener, errorListener) {

    override fun getParams(): MutableMap<String, String>? {
        val params = HashMap<String, String>()
        // Both user and userId are force-unwrapped, so a missing user throws NullPointerException
        // when Volley asks for the body.
        params["userId"] = activity.user!!.userId!!
        params["action"] = "generate"
        return params
    }
}

package app.match.ui

import com.norvivel.cash.scratch.math.GuessNumberActivity

internal class GuessNumberGenerateRequest(
    private val activity: GuessNumberActivity,
    tag: String,
    method: Int,
    url: String,
    listener: c.c.b.k_2.b<String>?,
    errorListener: c.c.b.k_2.a?
) : c.c.b.n.l_2(method, url, listener, errorListener) {

    override fun j(): MutableMap<String, String>? {
        val params = HashMap<String, String>()
        // Built fresh on each call from the current user; a null user or id throws.
        params["userId"] = activity.user!!.userId!!
        params["action"] = "generate"
        return params
    }
}

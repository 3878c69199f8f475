package app.match.ui

import com.norvivel.cash.scratch.math.DuoMatch

internal class DuoMatchMapRequest(
    private val match: DuoMatch?,
    private val params: HashMap<String, String>,
    tag: String,
    private val dialog: f.b.k.g_2?,
    method: Int,
    url: String,
    listener: c.c.b.k_2.b<String>?,
    errorListener: c.c.b.k_2.a?
) : c.c.b.n.l_2(method, url, listener, errorListener) {
    /**
     * Hands back the same map passed to the constructor, not a copy, so later edits by the caller
     * show up here.
     */
    override fun j(): MutableMap<String, String> {
        return params
    }
}

package app.match.ui

import com.norvivel.cash.scratch.math.DuoMatch

internal class DuoMatchHashRequest(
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
     * Returns the constructor's map itself rather than a copy, so caller edits stay visible.
     */
    override fun j(): MutableMap<String, String> = params
}

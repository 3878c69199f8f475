package app.match.ui

import com.norvivel.cash.scratch.math.FindOpponent

internal class FindOpponentRequest(
    private val opponent: FindOpponent,
    private val params: HashMap<String, String>?,
    method: Int,
    url: String,
    listener: c.c.b.k_2.b<String>?,
    errorListener: c.c.b.k_2.a?
) : c.c.b.n.l_2(method, url, listener, errorListener) {
    /**
     * Returns null when the constructor was given no params map.
     */
    override fun j(): MutableMap<String, String>? = params

}

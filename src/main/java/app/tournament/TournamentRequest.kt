/*
 * Volley string request for tournament calls. The map given at construction is returned by
 * getParams, which Volley form-encodes as the body of POST or PUT requests.
 */
package app.tournament

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.norvivel.cash.scratch.math.ui.Tournament

class TournamentRequest(fragment: Tournament, params: Map<String, String>, tag: String, method: Int, url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(method, url, listener, errorListener) {

    private val params: Map<String, String>

    init {
        this.params = params
    }

    override fun getParams(): Map<String, String>? {
        return params
    }
}

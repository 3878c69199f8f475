/*
 * Volley string request for dashboard calls that carries a fixed parameter map. The map is
 * captured once at construction and returned by getParams, which Volley form-encodes into the body
 * for POST or PUT.
 */
package app.home.network

import android.content.Context
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.norvivel.cash.scratch.math.ui.home.Main_Dashboard

class DashboardRequest
(fragment: Main_Dashboard,
 params: Map<String, String>,
 tag: String,
 context: Context,
 method: Int,
 url: String,
 listener: Response.Listener<String>,
 errorListener: Response.ErrorListener) : StringRequest(method, url, listener, errorListener) {

    private val params: Map<String, String>

    override fun getParams(): Map<String, String>? {
        return params
    }

    init {
        this.params = params
    }
}

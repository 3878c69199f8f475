/*
 * A Volley string request for scratch-card calls. It supplies a fixed parameter map, which Volley
 * form-encodes into the body for POST and PUT.
 */
package app.scratch.args

import android.content.Context
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.norvivel.cash.scratch.math.ui.scratch.ScratchCardFragment

class ScratchCardRequest(
    @Suppress("UNUSED_PARAMETER") fragment: ScratchCardFragment,
    private val params: Map<String, String>,
    @Suppress("UNUSED_PARAMETER") tag: String,
    @Suppress("UNUSED_PARAMETER") context: Context,
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener,
) : StringRequest(method, url, listener, errorListener) {
    /**
     * The map is returned as given on each call, so changes to a mutable map show up in the body.
     */
    override fun getParams() = params
}

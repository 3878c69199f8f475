/*
 * Volley error listener that ignores every error.
 */
package com.norvivel.cash.scratch.math.inc.view

import com.android.volley.Response
import com.android.volley.VolleyError

object NoOpErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {

    }
}

/*
 * Volley error listener that only prints the failure's stack trace, with no retry.
 */
package com.norvivel.cash.scratch.math

import com.android.volley.Response
import com.android.volley.VolleyError

object PrintErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
    }
}

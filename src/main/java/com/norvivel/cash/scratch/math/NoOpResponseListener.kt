/*
 * Volley string listener that ignores the response body entirely.
 */
package com.norvivel.cash.scratch.math

import com.android.volley.Response

object NoOpResponseListener : Response.Listener<String> {
    override fun onResponse(response: String?) {
    }
}

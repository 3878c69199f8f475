/*
 * Serves as the success callback for Volley string requests and takes no action.
 */
package com.norvivel.cash.scratch.math

import com.android.volley.Response

object VolleyResponseListener : Response.Listener<String> {
    override fun onResponse(response: String?) {
        // The server response is not used.
    }
}

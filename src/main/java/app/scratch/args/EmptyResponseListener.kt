/*
 * Ignores every successful reply body it receives.
 */
package app.scratch.args

import com.android.volley.Response

object EmptyResponseListener : Response.Listener<String> {
    override fun onResponse(response: String) {
    }
}

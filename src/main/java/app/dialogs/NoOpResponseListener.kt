/*
 * Volley listener that discards every string response it receives.
 */
package app.dialogs

import com.android.volley.Response

object NoOpResponseListener : Response.Listener<String> {
    override fun onResponse(response: String?) {
        //DO NOTHING
    }
}

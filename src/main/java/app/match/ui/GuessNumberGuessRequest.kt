/*
 * Builds the form body for a guess call from the user id, this device's id, the typed digits and
 * an action of guess.
 */
package app.match.ui

import app.network.DeviceUtils
import com.norvivel.cash.scratch.math.GuessNumberActivity

internal class GuessNumberGuessRequest(
    private val activity: GuessNumberActivity,
    tag: String,
    method: Int,
    url: String,
    listener: com.android.volley.Response.Listener<String>?,
    errorListener: com.android.volley.Response.ErrorListener?
) : com.android.volley.toolbox.StringRequest(method, url, listener, errorListener) {

    override fun getParams(): MutableMap<String, String>? {
        val params = HashMap<String, String>()
        params["userId"] = activity.user!!.userId!!
        params["deviceId"] = DeviceUtils.deviceId(activity.applicationContext)
        // Every question mark is removed, so an entry of 12?? is sent as code 12.
        params["code"] = activity.guessDigits!!.replace("?", "")
        params["action"] = "guess"
        return params
    }
}

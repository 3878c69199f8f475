package app.match.ui

import app.network.DeviceUtils
import com.norvivel.cash.scratch.math.GuessNumberActivity

internal class GuessNumberGuessRequest(
    private val activity: GuessNumberActivity,
    tag: String,
    method: Int,
    url: String,
    listener: c.c.b.k_2.b<String>?,
    errorListener: c.c.b.k_2.a?
) : c.c.b.n.l_2(method, url, listener, errorListener) {

    override fun j(): MutableMap<String, String>? {
        val params = HashMap<String, String>()
        params["userId"] = activity.user!!.userId!!
        params["deviceId"] = DeviceUtils.deviceId(activity.applicationContext)
        // Question-mark placeholders are removed, so a partial entry sends fewer digits; "12??"
        // sends "12".
        params["code"] = activity.guessDigits!!.replace("?", "")
        params["action"] = "guess"
        return params
    }
}

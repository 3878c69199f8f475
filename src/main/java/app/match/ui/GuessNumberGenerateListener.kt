/*
 * Handles the server reply to a generate call in the guess-number game. Status 200 shows an
 * interstitial, stores the retryCount from the reply and shows the input. Any other status appends
 * the err text to the log.
 */
package app.match.ui

import com.norvivel.cash.scratch.math.GuessNumberActivity
import org.json.JSONException
import org.json.JSONObject

internal class GuessNumberGenerateListener<T>(private val activity: GuessNumberActivity) : com.android.volley.Response.Listener<T> {
    override fun onResponse(response: T) {
        val result = response as String
        try {
            // The log is cleared before parsing, so even an unparseable reply leaves it empty.
            activity.logText = ""
            activity.logView!!.text = ""
            val data = JSONObject(result)
            val status: Int = data.getInt("status")
            if (status == 200) {
                activity.showInterstitialAd()
                activity.retryCount = data.getInt("retryCount")
                activity.setInputVisible(true)
            } else {
                val err: String = data.getString("err")
                activity.appendLog(err)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


}

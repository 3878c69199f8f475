/*
 * Handles the server reply to a guess. Status 200 appends the message and hides the input. Any
 * other status clears the entered digits, redraws the number and appends the err text.
 */
package app.match.ui

import com.norvivel.cash.scratch.math.GuessNumberActivity
import org.json.JSONException
import org.json.JSONObject

internal class GuessNumberGuessListener<T>(private val activity: GuessNumberActivity) :
    com.android.volley.Response.Listener<T> {
    override fun onResponse(response: T) {
        val result = response as String
        try {
            val data = JSONObject(result)
            val status: Int = data.getInt("status")
            if (status == 200) {
                val msg: String = data.getString("msg")
                activity.appendLog(msg)
                activity.setInputVisible(false)
            } else {
                // Digits are cleared before err is read, so a reply without err still resets the
                // entry even though the JSONException skips the log.
                activity.guessDigits = ""
                activity.updateNumberView()
                val err: String = data.getString("err")
                activity.appendLog(err)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


}

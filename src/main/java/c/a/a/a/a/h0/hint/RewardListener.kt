/*
 * On a status-200 reward reply, reloads the user from preferences, raises the math level by one,
 * credits the balance and saves the user before exiting through the navigator. Any other status
 * does nothing, and any exception is only logged.
 */
package c.a.a.a.a.h0.hint

import android.content.Context
import app.prefs.ScratchPrefs
import com.norvivel.cash.scratch.math.ui.puzzle.MathPuzzlePlay
import com.android.volley.Response
import com.google.gson.Gson
import org.json.JSONObject

class RewardListener(private val play: MathPuzzlePlay, private val context: Context) :
    Response.Listener<String> {
    override fun onResponse(response: String) {
        try {
            val jsonRewardResponse = JSONObject(response)
            if (jsonRewardResponse.getInt("status") == 200) {
                val sp = context.getSharedPreferences(
                    "user_pref",
                    Context.MODE_PRIVATE
                )

                // Create User Object
                play.user = ScratchPrefs.loadUser(context)

                // Increment Level And Coin, Set User Object
                val gson = Gson()
                // The level is stored as a string, so it is parsed, incremented and turned back
                // into a string; a non-numeric value throws.
                play.user?.currentMathLevel =
                    (play.user?.currentMathLevel?.toInt()!! + 1).toString()
                val question = play.currentQuestion ?: throw NullPointerException()
                // The credit is 4 plus the number of hints used, so with 3 hints and 1 left the
                // balance grows by 6.
                play.user!!.currentBalance =
                    play.user!!.currentBalance + (4 + (question.hint!!.size - play.hintsLeft))
                val json = gson.toJson(play.user)
                val prefsEditor = sp.edit()
                prefsEditor.putString("user", json)
                prefsEditor.apply()
                play.navigator?.onExit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

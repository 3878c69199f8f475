/*
 * Handles keypad taps for GuessNumberActivity. Digit keys append to the activity's guess, and
 * delete trims it. Send posts the guess through the shared Volley queue, with the reply going to
 * GuessNumberGuessListener and failures to RetryCounterErrorListener.
 */
package com.norvivel.cash.scratch.math

import android.view.View
import app.match.ui.GuessNumberGuessListener
import app.match.ui.GuessNumberGuessRequest
import app.match.ui.RetryCounterErrorListener
import app.network.VolleyManager
import com.android.volley.Request

/**
 * Click handler for the keypad of [GuessNumberActivity]; [index] selects the key: 3 to 11 are the
 * digits 0 to 8, 0 is the digit 9, 1 deletes the last digit and 2 sends the guess.
 */
class KeypadClickListener(
    private val index: Int,
    private val activity: GuessNumberActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Indices 3 to 11 fall through to the else branch, where index minus 3 is the digit; for
        // example, index 5 appends "2".
        when (index) {
            0 -> activity.appendDigit("9")
            1 -> {
                // Every "?" is removed before the last character is dropped, so "12?" becomes "1";
                // an empty guess stays empty, and updateNumberView then shows the result.
                activity.guessDigits = activity.guessDigits.replace("?", "").dropLast(1)
                activity.updateNumberView()
            }
            2 -> {
                val request = GuessNumberGuessRequest(
                    activity,
                    "https://backend.example/guess_code.php",
                    Request.Method.POST,
                    "https://backend.example/guess_code.php",
                    GuessNumberGuessListener(activity),
                    RetryCounterErrorListener(activity)
                )
                // The request runs on Volley's threads, and the listeners receive its outcome
                // later on the main thread.
                VolleyManager.getInstance(activity).addToRequestQueue(request)
            }
            else -> activity.appendDigit((index - 3).toString())
        }
    }
}

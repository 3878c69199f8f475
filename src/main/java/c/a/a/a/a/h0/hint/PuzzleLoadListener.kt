/*
 * Parses the server's reply for a puzzle. With status 200 it stores the question, the hint count
 * and the hint cost in play, then redraws the answer view. Any other status shows the server's msg
 * text in a toast.
 */
package c.a.a.a.a.h0.hint

import android.content.Context
import android.widget.Toast
import app.model.MathRiddleQuestion
import com.norvivel.cash.scratch.math.R
import com.norvivel.cash.scratch.math.ui.puzzle.MathPuzzlePlay
import com.android.volley.Response
import com.google.gson.Gson
import org.json.JSONObject

class PuzzleLoadListener(private val play: MathPuzzlePlay, private val context: Context?) :
    Response.Listener<String> {
    override fun onResponse(response: String) {
        try {
            val puzzleResponse = JSONObject(response)
            if (puzzleResponse.getInt("status") == 200) {
                val puzzle = Gson().fromJson(puzzleResponse.getString("data"),
                    MathRiddleQuestion::class.java)
                play.currentQuestion = puzzle
                // A null question or hint list throws here and jumps to the catch, by which point
                // currentQuestion has already been replaced.
                play.hintsLeft = puzzle?.hint?.size ?: throw NullPointerException()
                play.hintCost = puzzleResponse.getInt("hintCost")
                play.refreshAnswerView()
            } else {
                Toast.makeText(
                    context,
                    puzzleResponse.getString("msg"),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            // Malformed JSON, missing keys and missing hints all end here with the generic
            // connection-error toast.
            Toast.makeText(context, context?.resources?.getString(R.string.error_server_connection),
                Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }
}

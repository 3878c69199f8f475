package c.a.a.a.a.h0.hint

import android.content.Context
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.norvivel.cash.scratch.math.ui.puzzle.MathPuzzlePlay

class ScoreHeaderRequest(
    play: MathPuzzlePlay,
    private val headers: Map<String, String>,
    tag: String?,
    play1: Context?,
    method: Int,
    url: String?,
    responseListener: Response.Listener<String>?,
    errorListener: Response.ErrorListener?
) :
    StringRequest(method, url, responseListener, errorListener) {

    override fun getParams(): Map<String, String> {
        return headers
    }
}

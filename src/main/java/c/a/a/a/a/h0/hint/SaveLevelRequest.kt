/*
 * Volley string request that MathPuzzlePlay uses to save a level. StringRequest receives the
 * method, URL and both listeners, any of them possibly null.
 */
package c.a.a.a.a.h0.hint

import android.content.Context
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.norvivel.cash.scratch.math.ui.puzzle.MathPuzzlePlay

class SaveLevelRequest(
    play: MathPuzzlePlay,
    private val params: Map<String, String>,
    tag: String?,
    context: Context?,
    method: Int,
    url: String?,
    responseListener: Response.Listener<String>?,
    errorListener: Response.ErrorListener?
) :
    StringRequest(method, url, responseListener, errorListener) {

    /**
     * The constructor's map is returned as given and becomes the encoded form body when the method
     * is POST or PUT.
     */
    override fun getParams(): Map<String, String> {
        return params
    }
}

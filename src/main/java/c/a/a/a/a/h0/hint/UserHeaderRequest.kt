package c.a.a.a.a.h0.hint

import android.content.Context
import com.norvivel.cash.scratch.math.ui.puzzle.MathPuzzlePlay

class UserHeaderRequest(
    play: MathPuzzlePlay,
    private val headers: HashMap<String?, String?>?,
    tag: String?,
    play1: Context?,
    method: Int,
    url: String?,
    responseListener: c.c.b.k_2.b<*>?,
    errorListener: c.c.b.k_2.a?
) :
    c.c.b.n.l_2(method, url, responseListener, errorListener) {

    override fun j(): MutableMap<String?, String?>? {
        return headers
    }
}

package app.match.ui

import com.android.volley.VolleyError
import com.norvivel.cash.scratch.math.GuessNumberActivity

internal class RetryCounterErrorListener(private val activity: GuessNumberActivity) : c.c.b.k_2.a {
    override fun a(error: VolleyError?) {
        // Each failed request adds one to the unused count.
        activity.unusedCount += 1
    }
}

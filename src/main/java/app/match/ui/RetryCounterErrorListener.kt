package app.match.ui

import com.android.volley.VolleyError
import com.norvivel.cash.scratch.math.GuessNumberActivity

internal class RetryCounterErrorListener(private val activity: GuessNumberActivity) : com.android.volley.Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        // Each failed request adds one to the retry count.
        activity.retryCount += 1
    }
}

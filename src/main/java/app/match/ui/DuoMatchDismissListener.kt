package app.match.ui

import com.norvivel.cash.scratch.math.DuoMatch

internal class DuoMatchDismissListener<T>(
    private val match: DuoMatch,
    private val dialog: f.b.k.g_2
) : c.c.b.k_2.b<T> {
    /**
     * The body is never inspected; any success closes the dialog and fetches results.
     */
    override fun a(response: T) {
        val result = response as String
        dialog.dismiss()
        DuoMatch.fetchResult(match)
    }
}

/*
 * On any successful Volley response it ignores the body, closes the waiting dialog, then asks
 * DuoMatch to fetch the match result.
 */
package app.match.ui

import com.norvivel.cash.scratch.math.DuoMatch

internal class DuoMatchDismissListener<T>(
    private val match: DuoMatch,
    private val dialog: androidx.appcompat.app.AlertDialog
) : com.android.volley.Response.Listener<T> {
    override fun onResponse(response: T) {
        dialog.dismiss()
        DuoMatch.fetchResult(match)
    }
}

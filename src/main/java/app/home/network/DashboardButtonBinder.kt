/*
 * Configures the dashboard's information dialog once its view exists. It relabels the OK button
 * and reveals the earn button when tickets fall short. OK then leads either to a rewarded video or
 * to joining the daily tournament. Each check compares the user's ticket count with the
 * dashboard's clickCount, read afresh every time.
 */
package app.home.network

import android.view.View
import app.dialogs.InformationDialog
import app.match.ui.ResourceIds
import com.norvivel.cash.scratch.math.R
import com.norvivel.cash.scratch.math.ui.home.Main_Dashboard
import com.google.android.material.button.MaterialButton

class DashboardButtonBinder(private val dashboard: Main_Dashboard, private val dialog: InformationDialog) : InformationDialog.DialogCallback {
    override fun onViewReady(view: View) {
        view.findViewById<MaterialButton>(ResourceIds.okBtn).text = view.context.resources.run { this.getString(R.string.action_start_tournament) }

        // Example: ticket 3 with clickCount 5 gives 3 < 5, so the earn button appears. A null user
        // or ticket throws here instead.
        if (dashboard.user?.ticket!! < dashboard.clickCount)
            view.findViewById<MaterialButton>(ResourceIds.earnBtn).visibility = View.VISIBLE

        view.findViewById<MaterialButton>(ResourceIds.okBtn).setOnClickListener {
            dialog.dismiss()
            // Checked again at click time. isRewardedVideoRequested is set only on this path, not by
            // onEarnClicked.
            if (dashboard.user?.ticket!! < dashboard.clickCount) {
                dashboard.isRewardedVideoRequested = true
                dashboard.showRewardedVideo()
            } else {
                dashboard.joinDailyTournament()
            }
        }
    }

    override fun onEarnClicked() {
        dashboard.showRewardedVideo()
    }

    override fun onDismiss() {}
}

/*
 * Turns an InformationDialog into an offer to unlock a level through a rewarded ad. When the view
 * is ready, the ok button reads cancel and the earn button is shown with the unlock label. A click
 * closes parentDialog and shows or loads the ad.
 */
package app.match.ui

import android.view.View
import app.dialogs.InformationDialog
import com.norvivel.cash.scratch.math.MainActivity
import com.norvivel.cash.scratch.math.R
import com.google.android.material.button.MaterialButton
import com.tapdaq.sdk.listeners.TMAdListener
import com.tapdaq.sdk.model.rewards.TDReward

internal class EarnDialogListener(
    private val dialog: InformationDialog,
    private val activity: MainActivity,
    private val parentDialog: InformationDialog,
    private val level: Int
) : InformationDialog.DialogCallback {
    override fun onViewReady(view: View) {
        (view.findViewById<View>(R.id.okBtn) as MaterialButton).text =
            dialog.resources.getText(R.string.cancel)
        view.findViewById<View>(R.id.earnBtn).visibility =
            View.VISIBLE
        (view.findViewById<View>(R.id.earnBtn) as MaterialButton).text =
            dialog.resources.getText(R.string.action_unlock_level)
    }

    override fun onEarnClicked() {
        parentDialog.dismiss()
        MainActivity.showOrLoadRewardedAd(activity, object : TMAdListener() {
            override fun didVerify(reward: TDReward) {
                super.didVerify(reward)
                // Navigation to level happens only here, so without a didVerify call the level is
                // never opened.
                activity.navigateToLevel(level)
            }
        })
    }

    override fun onDismiss() {}
}

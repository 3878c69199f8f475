/*
 * Handles a successful update-info check from the Play in-app update library. When an update is
 * available and the flexible type is allowed, it starts that flow on the activity with request
 * code 100. Otherwise it shows the install snackbar if an update is already downloaded. The result
 * is cast straight to AppUpdateInfo, so any other result type throws ClassCastException.
 */
package app.match.ui

import android.content.IntentSender
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.norvivel.cash.scratch.math.MainActivity

internal class AppUpdateSuccessListener<ResultT>(private val activity: MainActivity) : com.google.android.play.core.tasks.OnSuccessListener<ResultT> {
    override fun onSuccess(result: ResultT) {
        val info = result as AppUpdateInfo
        // Only UPDATE_AVAILABLE leads to the launch below; any other value falls through to the
        // DOWNLOADED check.
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                try {
                    if (activity.appUpdateManager != null) {
                        activity.appUpdateManager!!.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, 100)
                    }
                    // This returns even when appUpdateManager is null, so an update eligible for
                    // the flexible flow never reaches the DOWNLOADED check.
                    return
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                    return
                }
            }
        }
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            MainActivity.showInstallSnackbar(activity)
        }
    }
}

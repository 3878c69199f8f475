package app.match.ui

import android.view.View
import com.norvivel.cash.scratch.math.MainActivity

internal class InstallUpdateClickListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Does nothing while the activity has no update manager.
        if (activity.appUpdateManager != null) {
            // Asks the update service to complete the pending update
            activity.appUpdateManager!!.completeUpdate()
        }
    }
}

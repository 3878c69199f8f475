package app.match.ui

import android.content.IntentSender
import com.norvivel.cash.scratch.math.MainActivity

internal class AppUpdateSuccessListener<ResultT>(private val activity: MainActivity) : c.h.b.d.a.g.b<ResultT> {
    override fun a(resultt: ResultT) {
        val info = resultt as c.h.b.d.a.a.a
        // Only status 2 leads to the launch below; any other value falls through to the check for
        // 11.
        if ((info as c.h.b.d.a.a.n_2).c_4 == 2) {
            if (info.a(c.h.b.d.a.a.c_2.a(0)) != null) {
                try {
                    if (activity.appUpdateManager != null) {
                        val intent = c.h.b.d.a.a.c_2.a(1)
                        if (info.a(intent) != null) {
                            // Request code 100 identifies this launch in the activity's result
                            // callback.
                            activity.startIntentSenderForResult(
                                info.a(intent)!!.intentSender,
                                100, null, 0, 0, 0, null
                            )
                            return
                        }
                    }
                    // Returning here skips the 11 check even when no launch happened.
                    return
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                    return
                }
            }
        }
        if (info.d == 11) {
            MainActivity.showInstallSnackbar(activity)
        }
    }
}

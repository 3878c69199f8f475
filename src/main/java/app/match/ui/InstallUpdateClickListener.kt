package app.match.ui

import android.view.View
import com.norvivel.cash.scratch.math.MainActivity

internal class InstallUpdateClickListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Does nothing while the activity has no update manager.
        if (activity.appUpdateManager != null) {
            val manager = activity.appUpdateManager as c.h.b.d.a.a.e_2
            val service = manager.a
            val packageName = manager.c.packageName
            // Asks the update service to complete the pending update
            if (service.a != null) {
                c.h.b.d.a.a.l_2.e.a(
                    4,
                    "completeUpdate(%s)",
                    *arrayOf<Any?>(packageName))
                // One object is passed as both completion arguments of the request below.
                val completion = c.h.b.d.a.g.j_2<Any>()
                service.a.a(c.h.b.d.a.a.h_2(service, completion, completion, packageName))
            } else {
                // Taken when the service handle is null, so no completion request is sent.
                c.h.b.d.a.a.l_2.a()
            }
        }
    }
}

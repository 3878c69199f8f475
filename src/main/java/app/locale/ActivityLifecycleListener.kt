/*
 * Adapts a plain function to Application.ActivityLifecycleCallbacks and forwards only activity
 * creation. LocaleManager.init registers one so that the stored locale is applied to each new
 * activity.
 */
package app.locale

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleListener(private val callback: (Activity) -> Unit) :
    Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // This runs once for each activity creation, including when an activity is re-created
        // after a configuration change.
        callback(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
}

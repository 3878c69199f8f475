/*
 * Passes each configuration change to a function, which LocaleManager uses to recompute and
 * reapply the locale.
 */
package app.locale

import android.content.ComponentCallbacks
import android.content.res.Configuration

class ConfigurationListener(private val callback: (config: Configuration) -> Unit) : ComponentCallbacks {
    override fun onLowMemory() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        callback(newConfig)
    }
}

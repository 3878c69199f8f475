/*
 * Applies a locale across the app. It sets the JVM default and writes the locale into a copy of
 * each resources configuration, first for the given context, then for its application when that is
 * a different object.
 */
package app.locale

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Puts a locale into the configuration of a context's resources and of its application's.
 */
class LocaleApplier {
    fun applyLocale(context: Context, locale: Locale) {
        updateResources(context, locale)
        val appContext = context.applicationContext
        // The identity check skips a second, identical update when the given context is the
        // application itself.
        if (appContext != null && appContext !== context) {
            updateResources(appContext, locale)
        }
    }

    @Suppress("DEPRECATION")
    private fun updateResources(context: Context, locale: Locale) {
        Locale.setDefault(locale)
        val resources = context.resources
        // The copy gets the locale and is handed to updateConfiguration, which swaps it in
        // together with the current display metrics.
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}

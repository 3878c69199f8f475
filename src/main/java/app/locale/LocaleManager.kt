package app.locale

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import app.locale.store.LocaleStore
import c.h.b.c.x.u
import java.util.Locale

class LocaleManager private constructor(
    private val store: LocaleStore,
    private val applier: LocaleApplier
) {
    var locale = defaultLocale

    companion object{
        var instance: LocaleManager? = null

        /**
         * Captured once at class load; later system locale changes do not update it.
         */
        @SuppressLint("ConstantLocale")
        val defaultLocale: Locale = Locale.getDefault()

        /**
         * This method updates the [LocaleManager.locale] from the new configuration
         * and applies the resulting locale to the given context.
         * @param manager the manager whose locale is updated
         * @param applicationContext the context the locale is applied to
         * @param newConfig the changed configuration
         */
        @Suppress("MemberVisibilityCanBePrivate")
        fun updateLocale(manager: LocaleManager, applicationContext: Context, newConfig: Configuration) {

            manager.locale = u.a(newConfig)

            // With custom enabled, the configuration's locale is stored and applied. Otherwise the
            // stored locale is reapplied, though locale still follows the configuration.
            if (manager.store.isUseCustom()) {
                val customLocale = manager.locale
                manager.store.setLocale(customLocale)
                manager.applier.applyLocale(applicationContext, customLocale)
            } else {
                manager.applier.applyLocale(applicationContext, manager.store.getLocale())
            }
        }
    }

}

package app.locale

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import androidx.core.os.ConfigurationCompat
import app.locale.store.LocaleStore
import app.locale.store.PreferenceLocaleStore
import java.util.Locale

class LocaleManager private constructor(
    private val store: LocaleStore,
    private val applier: LocaleApplier
) {
    var locale = defaultLocale

    /**
     * Stores the chosen locale, stops following the configuration's locale, and applies it.
     */
    fun setLocale(context: Context, locale: Locale) {
        store.setUseCustom(false)
        store.setLocale(locale)
        applier.applyLocale(context, locale)
    }

    companion object{
        private var instance: LocaleManager? = null

        @JvmStatic
        fun getInstance(): LocaleManager = instance!!

        /**
         * Keeps the locale in the "user_pref" preferences (locale given for when none is stored),
         * applies it to the application and, from then on, to every activity it creates and on
         * every configuration change.
         */
        @JvmStatic
        fun init(application: Application, locale: Locale): LocaleManager {
            val manager = LocaleManager(PreferenceLocaleStore(application, locale), LocaleApplier())
            application.registerActivityLifecycleCallbacks(ActivityLifecycleListener { activity ->
                manager.applier.applyLocale(activity, manager.store.getLocale())
            })
            application.registerComponentCallbacks(ConfigurationListener { config ->
                updateLocale(manager, application, config)
            })
            manager.applier.applyLocale(application, manager.store.getLocale())
            instance = manager
            return manager
        }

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

            manager.locale = ConfigurationCompat.getLocales(newConfig).get(0)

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

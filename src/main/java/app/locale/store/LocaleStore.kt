/*
 * Persists the chosen locale and the use-custom flag that LocaleManager consults.
 */
package app.locale.store

import java.util.Locale

/** Holds the locale settings */
interface LocaleStore {
    fun getLocale(): Locale
    fun setLocale(locale: Locale)
    fun isUseCustom(): Boolean
    fun setUseCustom(use: Boolean)
}

/*
 * LocaleStore backed by SharedPreferences. Only the language code of the locale is kept, and a
 * separate boolean flag records whether a custom locale is in use, defaulting to false.
 */
package app.locale.store

import android.content.Context
import java.util.Locale

/**
 * Keeps the locale in the "user_pref" preferences, under the "locale" key that the language
 * picker also writes; defaultLocale stands while that key is empty.
 */
class PreferenceLocaleStore(context: Context, private val defaultLocale: Locale) : LocaleStore {
    private val prefs = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE)

    override fun getLocale(): Locale {
        val language = prefs.getString("locale", "")
        // Only the language survives a round trip: Spanish with country "ES" is saved as "es" and
        // read back as Locale("es") with no country.
        return if (language.isNullOrEmpty()) defaultLocale else Locale(language)
    }

    override fun setLocale(locale: Locale) {
        // apply() changes the in-memory preferences at once and writes them to disk in the
        // background.
        prefs.edit().putString("locale", locale.language).apply()
    }

    override fun isUseCustom(): Boolean = prefs.getBoolean("locale_use_custom", false)

    override fun setUseCustom(use: Boolean) {
        prefs.edit().putBoolean("locale_use_custom", use).apply()
    }
}

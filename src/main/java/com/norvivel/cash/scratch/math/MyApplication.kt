/*
 * Restores the saved app locale before the rest of the application starts.
 */
package com.norvivel.cash.scratch.math

import android.app.Application
import android.content.Context

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.locale.LocaleManager
import com.facebook.ads.AudienceNetworkAds

import java.util.Locale

class MyApplication : Application(){

    override fun onCreate() {
        val prefs = getSharedPreferences("user_pref", Context.MODE_PRIVATE)
        // This "locale" key is removed when LoginActivity clears "user_pref" after a login.
        val oldLang = prefs.getString("locale", "")
        // Runs before super.onCreate so the locale is in place before anything else.
        LocaleManager.init(this, Locale(oldLang))
        super.onCreate()
        LocalBroadcastManager.getInstance(this)
        AudienceNetworkAds.isInAdsProcess(this)
    }
}

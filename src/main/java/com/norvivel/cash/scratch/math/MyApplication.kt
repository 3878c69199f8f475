package com.norvivel.cash.scratch.math

import android.app.Application
import android.content.Context

import com.facebook.ads.AudienceNetworkAds
import com.yariksoffice.lingver.Lingver

import java.util.Locale

class MyApplication : Application(){

    override fun onCreate() {
        // LoginActivity clears this file on sign-in, which also drops the saved locale.
        val prefs = getSharedPreferences("user_pref", Context.MODE_PRIVATE)
        val oldLang = prefs.getString("locale", "")
        Lingver.init(this, Locale(oldLang))
        super.onCreate()
        f.r.a.a.a(this)
        AudienceNetworkAds.isInAdsProcess(this)
    }
}

package com.tormenix.pdfmaker

import android.app.Application
import android.content.Context
import android.content.res.Configuration

import java.util.Locale

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Only starts the SDK if a consent answer was saved on an earlier run.
        Ads.start(this)
    }

    // Base-context locale override: forces the app UI to Arabic before any
    // Activity configuration exists.
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(arabic(base))
    }

    companion object {
        /** [base] under the Arabic locale; BaseActivity applies it to each screen's own context too. */
        fun arabic(base: Context): Context {
            val locale = Locale("ar")
            val config = Configuration(base.resources.configuration)
            config.setLocale(locale)
            // Layout direction follows the locale, so views lay out right to left.
            config.setLayoutDirection(locale)
            return base.createConfigurationContext(config)
        }
    }
}

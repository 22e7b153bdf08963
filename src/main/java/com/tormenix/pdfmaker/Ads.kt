package com.tormenix.pdfmaker

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout

import com.startapp.sdk.ads.banner.Banner
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK

/**
 * Start.io SDK wrapper.
 *
 * Ad strategy:
 *   - The user's choice of non-personalized or personalized ads is persisted
 *     and applied on every start().
 *   - Banners are added through addBanner().
 *   - Interstitial fires once more than 3 PDFs have been created, max once per minute.
 */
object Ads {
    /** Central place for Start.io app id. */
    const val APP_ID = "YOUR_STARTIO_APP_ID"

    private const val PREFS = "ads"
    private var started = false
    /**
     * Held in memory only, so the one-minute gap resets with the process, while the "created"
     * count persists.
     */
    private var lastShown = 0L

    private fun prefs(c: Context) = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Whether the user already answered the consent question at least once. */
    fun consentAnswered(c: Context) = prefs(c).contains("personal")

    /** Returns the saved choice: true = personalized ads allowed. */
    fun personal(c: Context) = prefs(c).getBoolean("personal", false)

    /** Starts the SDK once, mirrors the user consent decision. No-op if consent not answered. */
    fun start(c: Context) {
        // Runs at most once per process. Until it has run, addBanner and afterPdfCreated do
        // nothing.
        if (started || !consentAnswered(c)) return
        StartAppSDK.init(c.applicationContext, APP_ID, false)
        StartAppAd.disableSplash()
        // The stored choice is applied right after init.
        StartAppSDK.setUserConsent(c, "pas", System.currentTimeMillis(), personal(c))
        started = true
    }

    /** Records the user consent choice and applies it to the SDK. */
    fun setPersonal(c: Context, v: Boolean) {
        prefs(c).edit().putBoolean("personal", v).apply()
        // Before start the saved value is enough, because start() applies it.
        if (started) StartAppSDK.setUserConsent(c, "pas", System.currentTimeMillis(), v)
    }

    /** Defaults to non-personalized ads if consent is not answered yet, then starts the SDK. */
    fun ensureConsent(a: Activity, then: () -> Unit = {}) {
        // Storing false counts as an answer, so start() below proceeds.
        if (!consentAnswered(a)) {
            // No answer yet: non-personalized.
            prefs(a).edit().putBoolean("personal", false).apply()
        }
        start(a)
        then()
    }

    /**
     * Adds a horizontally centered banner ad to [parent]. Does nothing if the SDK is not started yet.
     */
    fun addBanner(a: Activity, parent: ViewGroup, index: Int = -1) {
        if (!started) return
        val banner = Banner(a)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_HORIZONTAL
        if (index >= 0) parent.addView(banner, index, lp) else parent.addView(banner, lp)
    }

    /** Called right after a PDF is written. Shows an interstitial once more than 3 PDFs were created, max once per minute. */
    fun afterPdfCreated(a: Activity) {
        if (!started) return
        val p = prefs(a)
        // PDFs made before the SDK starts are not counted.
        val n = p.getInt("created", 0) + 1
        p.edit().putInt("created", n).apply()
        val now = System.currentTimeMillis()
        // Example: the fourth PDF is the first that can show an ad, and a fifth within 60 s of it
        // shows none.
        if (n > 3 && now - lastShown > 60_000) {
            lastShown = now
            StartAppAd.showAd(a)
        }
    }

    /** Start.io's published privacy policy. */
    const val START_POLICY = "https://www.start.io/policy/privacy-policy-site/"
    /** Our own privacy policy. */
    const val OUR_POLICY = "https://apps.example/privacy.html"
}

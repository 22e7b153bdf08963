/*
 * Covers the More screen, theme switching, and the ad consent and interstitial rules. sdkCalls
 * counts log lines under the "StartApp" tag that begin with a given call name, so the checks
 * compare how often init and showAd ran. root returns the first child of the content view; the
 * consent box, the policy links, the banner and the bottom bar are searched among its direct
 * children.
 */
package com.tormenix.pdfmaker

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.color.MaterialColors
import com.startapp.sdk.ads.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers

/** Settings (More), themes across screens, and the ads consent and interstitial rules. */
class SettingsAdsTest : AppTest() {
    private fun sdkCalls(call: String) = ShadowLog.getLogsForTag("StartApp").count { it.msg.startsWith(call) }

    private fun root(a: android.app.Activity) = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup

    @Test
    fun moreShowsVersionConsentChoiceAndPolicies() {
        val main = launch<MainActivity>()
        // Both the settings button and the More tab must open MoreActivity.
        for (id in listOf(R.id.btnSettings, R.id.navMore)) {
            main.findViewById<View>(id).performClick()
            assertEquals(MoreActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        val more = launch<MoreActivity>()
        assertEquals(more.getString(R.string.app_name) + " • 1.0.2", more.findViewById<TextView>(R.id.tvVersion).text)
        val box = root(more).children.filterIsInstance<CheckBox>().single()
        // Consent starts non-personal. One click saves personal, and a newly launched More screen
        // shows the box checked again.
        assertFalse(box.isChecked)
        box.performClick()
        assertTrue(Ads.personal(app))
        assertTrue(root(launch<MoreActivity>()).children.filterIsInstance<CheckBox>().single().isChecked)

        val links = mapOf(R.string.privacy_ours to Ads.OUR_POLICY, R.string.consent_policy to Ads.START_POLICY)
        for ((label, url) in links) {
            // Finds each link by its label and expects an ACTION_VIEW intent for the matching
            // policy address.
            root(more).children.filterIsInstance<TextView>().single { it.text == more.getString(label) }.performClick()
            val view = shadowOf(more).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(Uri.parse(url), view.data)
        }
    }

    @Test
    fun themeChipSavesThemeAndRebuildsScreens() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val oldHome = home.get()
        val more = Robolectric.buildActivity(MoreActivity::class.java).setup()
        val chips = more.get().findViewById<LinearLayout>(R.id.themeRow).children.map { (it as TextView).text.toString() }
        // The current theme, the first label by default, carries a check mark; the other chips
        // show plain labels in order.
        assertEquals(listOf("✓ " + ThemeStore.labels[0]) + ThemeStore.labels.drop(1), chips.toList())
        val burgundy = MaterialColors.getColor(more.get(), R.attr.cBg, 0)

        // Choosing the second chip saves "Dark" and rebuilds More, so cBg now resolves to a
        // different colour.
        more.get().findViewById<LinearLayout>(R.id.themeRow).getChildAt(1).performClick()
        idle()
        assertEquals("Dark", ThemeStore.get(app))
        val dark = MaterialColors.getColor(more.get(), R.attr.cBg, 0)
        assertTrue(dark != burgundy)
        assertEquals("✓ " + ThemeStore.labels[1], (more.get().findViewById<LinearLayout>(R.id.themeRow).getChildAt(1) as TextView).text)

        // Home was started before the change. On resume it must be replaced by a new instance that
        // uses the dark background.
        home.pause().resume()
        idle()
        assertNotSame(oldHome, home.get())
        assertEquals(dark, MaterialColors.getColor(home.get(), R.attr.cBg, 0))
    }

    @Test
    fun consentIsSavedOnFirstStartThenTheSdkStartsWithTheApp() {
        // With fresh preferences, no consent is recorded and init has not run.
        assertFalse(Ads.consentAnswered(app))
        assertEquals(0, sdkCalls("init"))
        val main = launch<MainActivity>()
        // Launching home records a non-personal answer and calls init once.
        assertTrue(Ads.consentAnswered(app) && !Ads.personal(app))
        assertEquals(1, sdkCalls("init"))
        val root = root(main)
        // The banner is the root's second-to-last child, and the last is the bottom bar, whose
        // second child is navFiles.
        assertTrue(root.getChildAt(root.childCount - 2) is Banner)
        assertEquals(R.id.navFiles, (root.getChildAt(root.childCount - 1) as ViewGroup).getChildAt(1).id)

        // The next start of the process: App starts the SDK before any screen.
        ReflectionHelpers.setField(Ads, "started", false)
        // With started reset, App.onCreate alone calls init again, before any screen is opened.
        app.onCreate()
        assertEquals(2, sdkCalls("init"))
    }

    @Test
    fun interstitialFromTheFourthPdfAtMostOncePerMinute() {
        val a = launch<TextToPdfActivity>()
        // Called before consent is answered; the counter ends at 5 after six calls, so this call
        // is not counted.
        Ads.afterPdfCreated(a)
        Ads.ensureConsent(a)
        val shown = (1..5).map { Ads.afterPdfCreated(a); sdkCalls("showAd") }
        // The ad first shows at the fourth PDF. The fifth comes within a minute, so the count
        // stays at 1.
        assertEquals(listOf(0, 0, 0, 1, 1), shown)
        assertEquals(5, app.getSharedPreferences("ads", 0).getInt("created", 0))
    }
}

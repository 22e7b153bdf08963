/*
 * Settings screen built mostly in code: it shows the app name with a version label and adds a
 * personalized-ads checkbox and two policy links to the root layout. It also fills a row with one
 * chip per theme. Picking a chip saves that theme and recreates the activity so the whole screen
 * is rebuilt under it. The chip for the saved theme is marked and ignores taps. After consent
 * handling, a banner is appended last.
 */
package com.tormenix.pdfmaker

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.color.MaterialColors
import com.tormenix.pdfmaker.databinding.ActivityMoreBinding

class MoreActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = ActivityMoreBinding.inflate(layoutInflater)
        setContentView(b.root)

        b.tvVersion.text = getString(R.string.app_name) + " • " + BuildConfig.VERSION_NAME

        // Personalized-ads toggle
        val cb = CheckBox(this).apply {
            text = getString(R.string.ads_personal)
            isChecked = Ads.personal(this@MoreActivity)
            // The choice is saved as soon as the box changes; isChecked is set before this
            // listener is attached, so loading the stored value does not cause a write.
            setOnCheckedChangeListener { _, v -> Ads.setPersonal(this@MoreActivity, v) }
        }
        b.root.addView(cb)

        // Local factory for link rows; a tap fires an ACTION_VIEW intent for the url, which needs
        // some app on the device to handle it.
        fun link(textRes: Int, url: String) = TextView(this).apply {
            text = getString(textRes); textSize = 13f; setPadding(0, 12, 0, 12)
            setTextColor(0xFF1565C0.toInt())
            setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
        b.root.addView(link(R.string.privacy_ours, Ads.OUR_POLICY))
        b.root.addView(link(R.string.consent_policy, Ads.START_POLICY))

        // Theme picker — chips that persist via ThemeStore + recreate applies it
        val current = ThemeStore.get(this)
        val dp = resources.displayMetrics.density
        // ids and labels are indexed together, so the two lists must have the same length and
        // order.
        ThemeStore.ids.forEachIndexed { i, id ->
            val chip = TextView(this).apply {
                text = (if (id == current) "✓ " else "") + ThemeStore.labels[i]
                gravity = Gravity.CENTER
                textSize = 13f
                // Sizes are converted from dp using the screen density, e.g. 12dp becomes 36px at
                // density 3.
                setPadding((12 * dp).toInt(), 0, (12 * dp).toInt(), 0)
                setBackgroundResource(
                    if (id == current) R.drawable.bg_btn_burg2 else R.drawable.bg_icon_box
                )
                // The color comes from a theme attribute, with 0 as the fallback when the
                // attribute cannot be resolved.
                setTextColor(MaterialColors.getColor(this,
                    if (id == current) R.attr.cOnPrimary else R.attr.cText, 0))
                setOnClickListener {
                    if (id != current) {
                        ThemeStore.set(this@MoreActivity, id)
                        recreate()  // re-inflate so the new theme applies
                    }
                }
            }
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, (40 * dp).toInt())
            lp.marginEnd = (8 * dp).toInt()
            b.themeRow.addView(chip, lp)
        }

        // No index is given here, so the banner is added at the end of the root.
        Ads.ensureConsent(this) { Ads.addBanner(this, b.root) }
    }
}

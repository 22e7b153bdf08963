package com.tormenix.pdfmaker

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/** Applies the saved theme, and recreates the screen if it changed on return. */
abstract class BaseActivity : AppCompatActivity() {

    private var appliedTheme: String = ""

    // An activity takes its configuration from the system, not from App: the forced locale is
    // applied here too.
    override fun attachBaseContext(newBase: Context) = super.attachBaseContext(App.arabic(newBase))

    override fun onCreate(savedInstanceState: Bundle?) {
        appliedTheme = ThemeStore.get(this)
        // setTheme must come before super.onCreate to affect inflated views.
        setTheme(ThemeStore.styleRes(this))
        super.onCreate(savedInstanceState)
    }

    fun needsThemeRefresh() = appliedTheme != ThemeStore.get(this)

    override fun onResume() {
        super.onResume()
        // Rebuilds the screen when the theme was changed elsewhere.
        if (needsThemeRefresh()) recreate()
    }
}

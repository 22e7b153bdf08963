/*
 * Keeps the theme id and the scan flag in the private "settings" preferences. styleRes turns the
 * stored theme id into a style resource, and any unknown id falls back to Burgundy.
 */
package com.tormenix.pdfmaker

import android.content.Context

object ThemeStore {
    private fun prefs(c: Context) = c.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * ids and labels pair up by index, so both lists must keep the same order and length.
     */
    val ids = listOf("Burgundy", "Dark", "Light", "Green", "Blue")
    val labels = listOf("العنابي", "داكن", "فاتح", "أخضر", "أزرق")

    fun get(c: Context): String = prefs(c).getString("theme", "Burgundy") ?: "Burgundy"
    fun set(c: Context, id: String) = prefs(c).edit().putString("theme", id).apply()

    // ⭐ بيطلع الـ style بتاع الثيم الحالي
    fun styleRes(c: Context): Int = when (get(c)) {
        "Dark"   -> R.style.Theme_PdfMaker_Dark
        "Light"  -> R.style.Theme_PdfMaker_Light
        "Green"  -> R.style.Theme_PdfMaker_Green
        "Blue"   -> R.style.Theme_PdfMaker_Blue
        else     -> R.style.Theme_PdfMaker_Burgundy
    }

    /**
     * Scan is on until it is set otherwise.
     */
    fun scanEnabled(c: Context): Boolean = prefs(c).getBoolean("scan", true)
    fun setScan(c: Context, v: Boolean) = prefs(c).edit().putBoolean("scan", v).apply()
}

/*
 * Starts the app the way a launcher would. It reads the launch intent from the package manager,
 * loads the activity class that the intent names, and drives it through setup with Robolectric. It
 * then checks that the home screen's five key views are visible with a real size, that the window
 * lays out right to left, and draws the decor view into a PNG.
 */
package com.tormenix.pdfmaker

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File

/**
 * The app's start, as Android does it: App, then the activity that the manifest names as
 * launcher. It leaves what the screen shows in target/screen-main.png.
 */
class AppStartTest : AppTest() {
    @Test
    fun launcherShowsHomeScreen() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, launch).setup().get()
        assertTrue(activity is MainActivity)
        val root = activity.window.decorView
        for (id in listOf(R.id.tileImages, R.id.tileText, R.id.tileOpen, R.id.tileOcr, R.id.etSearch)) {
            val v = root.findViewById<View>(id)
            // isShown together with a non-zero size means the view was laid out and visible, not
            // just inflated.
            assertTrue(v.isShown && v.width > 0 && v.height > 0)
        }
        assertEquals(View.LAYOUT_DIRECTION_RTL, root.layoutDirection)
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        File("target/screen-main.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

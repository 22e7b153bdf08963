package com.tormenix.pdfmaker

import android.app.Activity
import android.app.ResourcesManager
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** Runs each test as a fresh start of the app under Robolectric, with helpers to drive screens. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun freshProcess() {
        // Robolectric writes the device configuration straight into the app's resources after
        // App.attachBaseContext; Android derives them through ResourcesManager, which keeps App's
        // Arabic override. Redo it that way.
        val system = Configuration(Resources.getSystem().configuration).apply { seq++ }
        ResourcesManager.getInstance().applyConfigurationToResources(system, null)
        // Per-process state outlives a test in Robolectric: Ads' object, FileProvider's roots (each
        // test has its own files folder).
        ReflectionHelpers.setField(Ads, "started", false)
        ReflectionHelpers.setField(Ads, "lastShown", 0L)
        ReflectionHelpers.getStaticField<MutableMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    inline fun <reified T : Activity> launch(intent: Intent = Intent(RuntimeEnvironment.getApplication(), T::class.java)): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds, while background work goes on. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.nanoTime() + 60_000_000_000
        while (true) {
            idle()
            if (done()) return
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Fills the file-name dialog that the screen shows, and confirms it. */
    fun confirmName(name: String) {
        idle()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        d.findViewById<EditText>(R.id.etName)!!.setText(name)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }
}

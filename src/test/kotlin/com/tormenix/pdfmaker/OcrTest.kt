/*
 * Drives OcrActivity through its picker. pick draws the given text in large type on a white
 * bitmap, saves it as a PNG in the cache folder, clicks the pick button, and returns the file's
 * uri as the picker's result. Recognition runs in the background, so the checks poll the main
 * looper until the field, a toast or the screen's finishing shows the outcome. One case also
 * checks the recent list and the written PDF.
 */
package com.tormenix.pdfmaker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** OCR: Arabic text read from a picked image into the field, then made into a PDF. */
class OcrTest : AppTest() {
    private fun pick(a: OcrActivity, text: String) {
        val bmp = Bitmap.createBitmap(900, 200, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.WHITE)
        c.drawText(text, 40f, 130f, Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 72f })
        val f = File(app.cacheDir, "page.png")
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        a.findViewById<View>(R.id.btnPick).performClick()
        val request = shadowOf(a).nextStartedActivityForResult
        // Answers the request that the pick button just started, as if the user had chosen this
        // file.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
    }

    private fun field(a: Activity) = a.findViewById<EditText>(R.id.etText)

    @Test
    fun recognisesArabicTextFromThePickedImage() {
        val a = launch<OcrActivity>()
        pick(a, "مرحبا بالعالم")
        // Recognition ends off the main thread, so this polls until the field fills, for at most
        // the 60 seconds that idleUntil allows.
        idleUntil { field(a).text.isNotEmpty() }
        assertEquals("مرحبا بالعالم", field(a).text.toString())
    }

    @Test
    fun editedTextBecomesAPdf() {
        val a = launch<OcrActivity>()
        a.findViewById<View>(R.id.btnCreate).performClick()
        // With the field still empty, create shows the hint toast instead of the name dialog.
        assertEquals(a.getString(R.string.ocr_hint), toast())

        field(a).setText("نص مصحح من الصورة")
        a.findViewById<View>(R.id.btnCreate).performClick()
        confirmName("ocr")
        idleUntil { a.isFinishing }
        assertEquals(a.getString(R.string.created), toast())
        assertEquals("ocr.pdf", RecentsStore.getAll(app)[0].name)
        assertTrue(File(app.filesDir, "pdfs/ocr.pdf").length() > 0)
    }

    @Test
    fun unreadableLanguageDataIsReported() {
        File(app.filesDir, "tessdata").mkdirs()
        // Puts a zero-byte Arabic language file where the screen looks for it. The screen must
        // report the data as missing and leave the text already in the field untouched.
        File(app.filesDir, "tessdata/ara.traineddata").writeBytes(ByteArray(0))
        val a = launch<OcrActivity>()
        field(a).setText("نص سابق")
        pick(a, "مرحبا")
        idleUntil { toast() == a.getString(R.string.ocr_data_missing) }
        assertEquals("نص سابق", field(a).text.toString())
    }
}

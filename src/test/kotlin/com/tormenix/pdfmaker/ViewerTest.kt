/*
 * Runs the PDF viewer on Robolectric against real PDFs that PDFBox writes into the app's files and
 * serves as FileProvider content uris. Each test reaches PdfViewerActivity in one of two ways: it
 * takes the intent MainActivity started and replays it into a fresh viewer, or it builds the
 * viewer intent directly. Rendered pages are read back from the ImageViews that the RecyclerView
 * has bound, and are checked by sampling pixels. Assertions therefore wait with idleUntil until
 * rendering or status text appears.
 */
package com.tormenix.pdfmaker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The PDF viewer: opening from the picker and from recents, page counter, zoom, share, errors. */
class ViewerTest : AppTest() {
    /** A PDF of [n] letter-size pages, each with a black band across its top half. */
    private fun writePdf(name: String, n: Int, password: String? = null): Uri {
        val f = File(app.filesDir, "pdfs/$name").apply { parentFile!!.mkdirs() }
        PDDocument().use { d ->
            repeat(n) {
                val page = PDPage(PDRectangle.LETTER).also(d::addPage)
                // PDF coordinates start at the bottom, so the band runs from 400 to 600 points up
                // a 792-point page. That is 192 to 392 points from the top, about 24% to 49% of
                // the height.
                PDPageContentStream(d, page).use { it.addRect(0f, 400f, 612f, 200f); it.fill() }
            }
            // With a user password the file cannot be opened without it, so ShadowPdfRenderer
            // throws SecurityException, which errorsShowTheirMessages expects to show as the
            // locked message.
            password?.let { d.protect(StandardProtectionPolicy("owner", it, AccessPermission())) }
            d.save(f)
        }
        return FileProvider.getUriForFile(app, app.packageName + ".fileprovider", f)
    }

    private fun view(intent: Intent): PdfViewerActivity =
        Robolectric.buildActivity(PdfViewerActivity::class.java, intent).setup().get()

    private fun viewerOpenedBy(a: Activity) = shadowOf(a).nextStartedActivity.also {
        assertEquals(PdfViewerActivity::class.java.name, it.component!!.className)
    }

    private fun page(v: PdfViewerActivity, i: Int): Bitmap {
        val rv = v.findViewById<RecyclerView>(R.id.rvPages)
        var bmp: Bitmap? = null
        // Polls until the view holder at position i is bound and its ImageView holds a
        // BitmapDrawable. A page that is not yet laid out or rendered keeps the loop waiting.
        idleUntil { bmp = ((rv.findViewHolderForAdapterPosition(i)?.itemView as ImageView?)?.drawable as BitmapDrawable?)?.bitmap; bmp != null }
        return bmp!!
    }

    /**
     * Infix and binds tighter than the comparison, so this takes the blue byte of the ARGB pixel:
     * black gives 0, white gives 255, and anything under 60 counts as dark.
     */
    private fun isDark(b: Bitmap, x: Int, y: Int) = b.getPixel(x, y) and 0xFF < 60

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun openTileShowsThePickedPdf() {
        val uri = writePdf("three.pdf", 3)
        val main = launch<MainActivity>()
        main.findViewById<View>(R.id.tileOpen).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))

        val v = view(viewerOpenedBy(main))
        assertEquals("three.pdf", text(v, R.id.tvName))
        idleUntil { text(v, R.id.tvPage).isNotEmpty() }
        assertEquals(v.getString(R.string.viewer_page_of, 1, 3), text(v, R.id.tvPage))
        val p = page(v, 0)
        // On page 0, 3/10 of the height falls inside the band (24% to 49%), while 3/4 lies below
        // it and stays white.
        assertTrue(isDark(p, p.width / 2, p.height * 3 / 10) && !isDark(p, p.width / 2, p.height * 3 / 4))
    }

    @Test
    fun createdPdfOpensFromTheRecentList() {
        PdfFactory.fromText(app, "تقرير الشهر", "تقرير")
        val main = launch<MainActivity>()
        val rv = main.findViewById<RecyclerView>(R.id.rvFiles)
        idleUntil { rv.findViewHolderForAdapterPosition(0) != null }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val v = view(viewerOpenedBy(main))
        assertEquals("تقرير.pdf", text(v, R.id.tvName))
        val p = page(v, 0)
        assertTrue((0 until p.width).any { x -> (0 until p.height / 5).any { y -> isDark(p, x, y) } })
    }

    @Test
    fun zoomWalksItsStepsAndRerendersPages() {
        val v = view(Intent(app, PdfViewerActivity::class.java).setData(writePdf("z.pdf", 1)))
        val rv = v.findViewById<RecyclerView>(R.id.rvPages)
        // The RecyclerView is taken to be 16 px wider than the rendered page bitmap, so base is
        // its width at zoom 1.0.
        val base = page(v, 0).width + 16
        val widths = mutableListOf<Int>()
        for (id in listOf(R.id.btnZoomIn, R.id.btnZoomIn, R.id.btnZoomIn, R.id.btnZoomIn, R.id.btnZoomOut,
                R.id.btnZoomOut, R.id.btnZoomOut, R.id.btnZoomOut)) {
            v.findViewById<View>(id).performClick()
            // Waits for the page to be re-rendered at the new width; at a limit the width does not
            // change and the condition holds at once.
            idleUntil { page(v, 0).width == rv.layoutParams.width - 16 }
            widths += rv.layoutParams.width
        }
        // The steps are 1.0, 1.5, 2.0 and 3.0, and a fourth click either way stays at the end
        // step. With a base of 1000 the widths are 1500, 2000, 3000, 3000, 2000, 1500, 1000, 1000.
        assertEquals(listOf(1.5, 2.0, 3.0, 3.0, 2.0, 1.5, 1.0, 1.0).map { (base * it).toInt() }, widths)
    }

    @Test
    fun shareSendsThePdf() {
        val uri = writePdf("s.pdf", 1)
        val v = view(Intent(app, PdfViewerActivity::class.java).setData(uri))
        v.findViewById<View>(R.id.btnShare).performClick()
        val chooser = shadowOf(v).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/pdf", send.type)
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
    }

    @Test
    fun errorsShowTheirMessages() {
        val notPdf = File(app.filesDir, "pdfs/note.pdf").apply { parentFile!!.mkdirs(); writeText("not a pdf") }
        // The cases are an intent with no data, a password-protected PDF, and a text file under a
        // .pdf name; only the protected one expects the locked message.
        val cases = mapOf(
            Intent(app, PdfViewerActivity::class.java) to R.string.viewer_error,
            Intent(app, PdfViewerActivity::class.java).setData(writePdf("locked.pdf", 1, "secret")) to R.string.viewer_locked,
            Intent(app, PdfViewerActivity::class.java).setData(Uri.fromFile(notPdf)) to R.string.viewer_error)
        for ((intent, message) in cases) {
            val v = view(intent)
            idleUntil { v.findViewById<View>(R.id.tvStatus).visibility == View.VISIBLE }
            assertEquals(v.getString(message), text(v, R.id.tvStatus))
        }
    }
}

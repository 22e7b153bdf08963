/*
 * Checks PDF output end to end through the screens. image writes test bitmaps to the cache folder,
 * pick returns their uris as a multi-item ClipData result, and create confirms the name dialog,
 * waits for the screen to finish and checks the toast, the newest recent entry and the ad counter.
 * pages reads the saved PDF with PDFBox and renders every page. count and dark then measure ink on
 * the rendered pages by the blue level alone.
 */
package com.tormenix.pdfmaker

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.apache.pdfbox.Loader
import org.apache.pdfbox.rendering.PDFRenderer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File

/** Making PDFs from typed text and from picked images, with and without scan enhancement. */
class PdfMakingTest : AppTest() {
    private fun image(name: String, w: Int, h: Int, draw: (Canvas) -> Unit): Uri {
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        draw(Canvas(bmp))
        val f = File(app.cacheDir, "$name.png")
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    /**
     * At 72 dpi one point becomes one pixel, so each A4 page renders at about 595 by 842 pixels.
     */
    private fun pages(name: String): List<BufferedImage> = Loader.loadPDF(File(app.filesDir, "pdfs/$name.pdf")).use { d ->
        (0 until d.numberOfPages).map { PDFRenderer(d).renderImageWithDPI(it, 72f) }
    }

    /** How many pixels have a blue level that [tone] accepts. */
    private fun count(img: BufferedImage, tone: (Int) -> Boolean) =
        (0 until img.height).sumOf { y -> (0 until img.width).count { x -> tone(img.getRGB(x, y) and 0xFF) } }

    /**
     * Black text and the dark surround fall below 100, while white paper is near 255.
     */
    private fun dark(img: BufferedImage) = count(img) { it < 100 }

    @Before
    fun adsStarted() {
        // Sets consent to non-personal and starts the ad SDK before each test. create relies on
        // this when it expects the "ads" preferences to count exactly one created PDF.
        Ads.setPersonal(app, false)
        Ads.start(app)
    }

    private fun pick(a: Activity, uris: List<Uri>) {
        a.findViewById<android.view.View>(R.id.btnPick).performClick()
        val request = shadowOf(a).nextStartedActivityForResult
        // The first uri starts the ClipData and the rest are added after it, so the screen
        // receives them in list order.
        val clip = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
    }

    /** Creates through the screen's dialog, waits for it to close, and checks what follows. */
    private fun create(a: Activity, name: String) {
        a.findViewById<android.view.View>(R.id.btnCreate).performClick()
        confirmName(name)
        idleUntil { a.isFinishing }
        assertTrue(toast()!!.startsWith(a.getString(R.string.created)))
        assertEquals("$name.pdf", RecentsStore.getAll(app)[0].name)
        // Each test makes exactly one PDF, so the counter must read 1.
        assertEquals(1, app.getSharedPreferences("ads", 0).getInt("created", 0))
    }

    @Test
    fun textMakesRightToLeftPagesAsLongAsItNeeds() {
        val a = launch<TextToPdfActivity>()
        val et = a.findViewById<EditText>(R.id.etText)
        // Whitespace-only text counts as empty. The hint toast appears, and the pdfs folder is
        // never created, which shows that nothing was written.
        et.setText(" \n ")
        a.findViewById<android.view.View>(R.id.btnCreate).performClick()
        assertEquals(a.getString(R.string.write_text_hint), toast())
        assertTrue(!File(app.filesDir, "pdfs").exists())

        val para = "هذا نص عربي قصير لتجربة صانع الملفات. ".repeat(12)
        // Twenty-four paragraphs, alternating short lines with a sentence repeated twelve times,
        // are enough to run past one A4 page.
        et.setText((1..24).joinToString("\n\n") { if (it % 2 == 0) "$it. $para" else "سطر قصير $it" })
        create(a, "نص")
        val out = pages("نص")
        // Every page carries text, and the last one only what spilled over.
        assertTrue(out.size >= 2 && out.all { dark(it) > 0 } && dark(out.last()) < dark(out[0]))
        // Right to left: lines start at the right margin, and the ragged edge is on the left.
        val p = out[0]
        // For each pixel row, lists the x positions whose blue level is below 160, that is, ink.
        val ink = (0 until p.height).map { y -> (0 until p.width).filter { x -> p.getRGB(x, y) and 0xFF < 160 } }
        val lines = mutableListOf<List<List<Int>>>()
        ink.forEachIndexed { y, row -> if (row.isEmpty()) return@forEachIndexed
            // Rows of ink directly below each other join one text line, and a row without ink
            // starts the next line.
            if (y > 0 && ink[y - 1].isNotEmpty()) lines[lines.size - 1] += listOf(row) else lines += listOf(row) }
        val rights = lines.map { l -> l.maxOf { it.last() } }
        val lefts = lines.map { l -> l.minOf { it.first() } }
        // Right edges within 10 pixels of each other show right alignment. Left edges spread over
        // more than 100 pixels show that short lines such as "سطر قصير 1" end far from the left
        // margin.
        assertTrue(rights.max() - rights.min() < 10 && lefts.max() - lefts.min() > 100)
    }

    @Test
    fun imagesMakePagesInTheShownOrder() {
        val a = launch<ImagesToPdfActivity>()
        val scan = a.findViewById<CheckBox>(R.id.cbScan)
        assertTrue(scan.isChecked)
        // Unchecking the box also turns off ThemeStore.scanEnabled, so the choice is saved.
        scan.isChecked = false
        assertTrue(!ThemeStore.scanEnabled(app))
        a.findViewById<android.view.View>(R.id.btnCreate).performClick()
        assertEquals(a.getString(R.string.pick_images), toast())

        val colors = listOf(Color.RED, Color.GREEN, Color.BLUE)
        val uris = colors.mapIndexed { i, c -> image("c$i", 300, 400) { it.drawColor(c) } }
        pick(a, uris)

        val rv = a.findViewById<RecyclerView>(R.id.rvImages)
        val adapter = rv.adapter as ImageAdapter
        // Thumbnails are bound asynchronously, so this waits until the third row exists.
        idleUntil { rv.findViewHolderForAdapterPosition(2) != null }
        (rv.findViewHolderForAdapterPosition(0) as ImageAdapter.VH).remove.performClick()
        // Removing row 0 (red) leaves green, blue; moving 0 to 1 gives blue, green, and the order
        // label then counts from 1.
        adapter.move(0, 1)
        idle()
        assertEquals(listOf(uris[2], uris[1]), adapter.uris)
        assertEquals("2", (rv.findViewHolderForAdapterPosition(1) as ImageAdapter.VH).order.text)

        create(a, "صور")
        val out = pages("صور")
        // Each image is scaled to fit and centred, so each page's centre pixel has that image's
        // plain colour, unchanged because scan is off.
        assertEquals(listOf(Color.BLUE, Color.GREEN), out.map { it.getRGB(it.width / 2, it.height / 2) })
    }

    @Test
    fun scanCropsAndWhitensThePageAndKeepsThePhoto() {
        val paper = image("paper", 600, 800) { c ->
            c.drawColor(Color.rgb(40, 40, 40))
            // Grey paper with dark ruled lines on a dark surround, set against a photo of plain
            // blue and green areas.
            c.drawRect(90f, 110f, 510f, 690f, Paint().apply { color = Color.rgb(185, 185, 178) })
            val ink = Paint().apply { color = Color.rgb(30, 30, 30) }
            for (y in 160..640 step 40) c.drawRect(130f, y.toFloat(), 470f, y + 3f, ink)
        }
        val photo = image("photo", 600, 800) { c ->
            c.drawColor(Color.rgb(30, 120, 200))
            c.drawRect(0f, 500f, 600f, 800f, Paint().apply { color = Color.rgb(40, 160, 60) })
        }
        val a = launch<ImagesToPdfActivity>()
        pick(a, listOf(paper, photo))
        create(a, "scan")
        // scan_result is filled with 1 and 2: only the paper was enhanced, out of two images.
        assertTrue(toast()!!.endsWith(a.getString(R.string.scan_result, 1, 2)))

        val (page, pic) = pages("scan")
        // The dark surround is gone, only the printed lines are dark, and the paper is white.
        val all = page.width * page.height
        // Fewer than 5% of pixels are dark, so the surround is gone and only the thin lines stay
        // dark.
        assertTrue(dark(page) < all / 20)
        // Fewer than 5% of pixels lie in 120–230, so the paper's former 178–185 grey no longer
        // covers the page.
        assertTrue(count(page) { it in 120..230 } < all / 20)
        // A third of the way down lies in the photo's blue area (rows 0–499 of 800), and that
        // colour comes through exactly.
        assertEquals(Color.rgb(30, 120, 200), pic.getRGB(pic.width / 2, pic.height / 3))
    }
}

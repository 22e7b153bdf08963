/*
 * Writes PDFs with Android's PdfDocument: typed text laid out right to left over as many A4 pages
 * as it needs, or one A4 page per image in the order given. Each PDF goes to filesDir/pdfs (the
 * folder that xml/file_paths shares) and into RecentsStore under its FileProvider uri. Errors are
 * thrown to the calling screen, which shows them.
 */
package com.tormenix.pdfmaker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min

object PdfFactory {
    /** A4 in PostScript points. */
    private const val PAGE_W = 595
    private const val PAGE_H = 842
    private const val MARGIN = 40f
    /** Longest side an image is decoded at; ScanEnhancer caps its output the same way. */
    private const val MAX_SIDE = 2000

    /** How many images of the last fromImages call ScanEnhancer returned enhanced. */
    @Volatile
    var lastEnhancedCount = 0
        private set

    fun fromText(context: Context, text: String, name: String): File {
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 14f }
        val width = (PAGE_W - 2 * MARGIN).toInt()
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setTextDirection(TextDirectionHeuristics.RTL)
            .setLineSpacing(0f, 1.3f)
            .build()
        val doc = PdfDocument()
        var first = 0
        while (first < layout.lineCount) {
            // As many whole lines as fit between the margins; at least one per page.
            val top = layout.getLineTop(first)
            var last = first
            while (last + 1 < layout.lineCount &&
                layout.getLineBottom(last + 1) - top <= PAGE_H - 2 * MARGIN) last++
            val page = doc.startPage(PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, doc.pages.size + 1).create())
            page.canvas.translate(MARGIN, MARGIN - top)
            page.canvas.clipRect(0, top, width, layout.getLineBottom(last))
            layout.draw(page.canvas)
            doc.finishPage(page)
            first = last + 1
        }
        return write(context, doc, name)
    }

    fun fromImages(context: Context, uris: List<Uri>, name: String, scan: Boolean): File {
        val doc = PdfDocument()
        var enhanced = 0
        for (uri in uris) {
            var bmp = decode(context, uri)
            if (scan) {
                val px = IntArray(bmp.width * bmp.height)
                bmp.getPixels(px, 0, bmp.width, 0, 0, bmp.width, bmp.height)
                val r = ScanEnhancer.process(px, bmp.width, bmp.height, maxSide = MAX_SIDE)
                if (r.enhanced) {
                    enhanced++
                    bmp = Bitmap.createBitmap(r.pixels, r.width, r.height, Bitmap.Config.ARGB_8888)
                }
            }
            val page = doc.startPage(PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, doc.pages.size + 1).create())
            // Scaled to fit inside the margins, centred.
            val s = min((PAGE_W - 2 * MARGIN) / bmp.width, (PAGE_H - 2 * MARGIN) / bmp.height)
            val w = bmp.width * s
            val h = bmp.height * s
            val left = (PAGE_W - w) / 2
            val top = (PAGE_H - h) / 2
            page.canvas.drawBitmap(bmp, null, RectF(left, top, left + w, top + h), Paint(Paint.FILTER_BITMAP_FLAG))
            doc.finishPage(page)
            bmp.recycle()
        }
        lastEnhancedCount = enhanced
        return write(context, doc, name)
    }

    /** Decodes with a power-of-two sample size, so that the longer side stays near MAX_SIDE. */
    private fun decode(context: Context, uri: Uri): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val opts = BitmapFactory.Options().apply { inSampleSize = sample }
        return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) }
            ?: throw IOException("Cannot read image $uri")
    }

    private fun write(context: Context, doc: PdfDocument, name: String): File {
        val dir = File(context.filesDir, "pdfs").apply { mkdirs() }
        val base = name.trim().ifEmpty {
            "PDF_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        }
        val file = File(dir, "$base.pdf")
        try {
            file.outputStream().use { doc.writeTo(it) }
        } finally {
            doc.close()
        }
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        RecentsStore.add(context, RecentFile(file.name, uri.toString(), System.currentTimeMillis(), file.length()))
        return file
    }
}

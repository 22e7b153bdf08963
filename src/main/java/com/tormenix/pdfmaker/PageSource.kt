/*
 * Pages are addressed by index, and draw renders a page into a bitmap the caller supplies.
 */
package com.tormenix.pdfmaker

import android.graphics.Bitmap

/** A source of pages that can be counted, measured and drawn into a bitmap. */
interface PageSource {
    val count: Int
    fun size(index: Int): Pair<Int, Int>
    fun draw(index: Int, bmp: Bitmap)
    fun close()
}

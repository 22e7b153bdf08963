package com.tormenix.pdfmaker

import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Runs on an ARGB pixel array:
 *  1. find the page quad (Otsu-thresholded luminance grid → largest bright
 *     component → its extreme corners) and perspective-crop it to a rectangle;
 *  2. illumination normalization — divide each pixel by a blurred estimate
 *     of the local paper brightness so shadows and tint cancel out and
 *     paper becomes white.
 *
 * Images that don't look like paper are returned untouched. If no page quad
 * is found, only the normalization (plus optional downscale) is applied.
 */
object ScanEnhancer {

    class Result(
        val pixels: IntArray,
        val width: Int,
        val height: Int,
        val cropped: Boolean,
        val enhanced: Boolean = true,
    )

    fun process(src: IntArray, width: Int, height: Int, crop: Boolean = true, maxSide: Int = 2000): Result {
        var px = src
        var w = width
        var h = height

        /**
         * With crop off, quad is null and paperLike tests the whole frame.
         */
        val quad = if (crop) findQuad(px, w, h) else null
        // Only documents get normalized: anything that isn't mostly bright
        // and mostly neutral-coloured is returned untouched.
        if (!paperLike(px, w, h, quad)) return Result(px, w, h, false, false)
        var cropped = false
        if (crop && quad != null) {
            val warped = warp(px, w, h, quad, maxSide)
            px = warped.first
            w = warped.second
            h = warped.third
            cropped = true
        }
        /**
         * Warp already caps its output at maxSide, so only uncropped images are downscaled here.
         * Sampling is nearest-neighbour. For example, 4000×3000 with maxSide 2000 gives s = 0.5
         * and 2000×1500.
         */
        if (!cropped && maxOf(w, h) > maxSide) {
            val s = maxSide.toFloat() / maxOf(w, h)
            val nw = (w * s).toInt()
            val nh = (h * s).toInt()
            val out = IntArray(nw * nh)
            for (y in 0 until nh) {
                val sy = min(h - 1, (y / s).toInt())
                val row = sy * w
                val orow = y * nw
                for (x in 0 until nw) {
                    out[orow + x] = px[row + min(w - 1, (x / s).toInt())]
                }
            }
            px = out
            w = nw
            h = nh
        } else if (px === src) {
            px = px.copyOf()
        }

        normalize(px, w, h)
        return Result(px, w, h, cropped)
    }

    /** Mostly bright, mostly desaturated — a document rather than a photo. */
    fun paperLike(src: IntArray, w: Int, h: Int, quad: Array<DoubleArray>?): Boolean {
        // Samples about 220 points along the long side, whatever the image size.
        val step = maxOf(1, maxOf(w, h) / 220)
        var bright = 0L
        var n = 0
        var neutral = 0
        var y = 0
        while (y < h) {
            var x = 0
            while (x < w) {
                if (quad == null || inside(quad, x.toDouble(), y.toDouble())) {
                    val c = src[y * w + x]
                    val r = (c ushr 16) and 0xFF
                    val g = (c ushr 8) and 0xFF
                    val b = c and 0xFF
                    val mx = max(r, max(g, b))
                    val mn = min(r, min(g, b))
                    bright += gray(c).toLong()
                    n++
                    if (mx == 0 || (mx - mn).toFloat() / mx < 0.25f) neutral++
                }
                x += step
            }
            y += step
        }
        // No sample fell inside the quad, so the image is treated as not paper.
        if (n == 0) return false
        // Integer mean luminance must exceed 135, and at least 65% of samples must be neutral.
        return bright / n > 135 && neutral.toFloat() / n >= 0.65f
    }

    /** True if the point lies inside (or on) the quad: every edge sees it on the same side. */
    private fun inside(q: Array<DoubleArray>, px: Double, py: Double): Boolean {
        var pos = 0
        var neg = 0
        for (k in 0 until 4) {
            val a = q[k]
            val b = q[(k + 1) % 4]
            val cross = (b[0] - a[0]) * (py - a[1]) - (b[1] - a[1]) * (px - a[0])
            if (cross > 0.0) pos++ else if (cross < 0.0) neg++
        }
        // A point passes for either winding. Edges on which the point lies (cross = 0) count
        // toward neither side.
        return pos == 0 || neg == 0
    }

    /**
     * Locates the page on a downscaled luminance grid: Otsu threshold,
     * morphological opening, then the largest bright component and its four
     * extreme cells. Returns the corners in source pixels (top-left,
     * top-right, bottom-right, bottom-left), or null if no plausible page
     * is found.
     */
    fun findQuad(src: IntArray, w: Int, h: Int): Array<DoubleArray>? {
        // Sizes the grid to about 400 cells on the long side, with at least 8 per axis. For
        // 4000×3000, s = 0.1, giving a 400×300 grid.
        val s = 400.0 / maxOf(w, h)
        val gw = maxOf(8, (w * s).toInt())
        val gh = maxOf(8, (h * s).toInt())
        // Mean luminance per grid cell, sampling every second source pixel.
        val raw = FloatArray(gw * gh)
        for (gy in 0 until gh) {
            val y0 = (gy / s).toInt()
            val y1 = min(h, max(y0 + 1, ((gy + 1) / s).toInt()))
            for (gx in 0 until gw) {
                val x0 = (gx / s).toInt()
                val x1 = min(w, max(x0 + 1, ((gx + 1) / s).toInt()))
                var sum = 0L
                var count = 0
                var y = y0
                while (y < y1) {
                    val row = y * w
                    var x = x0
                    while (x < x1) {
                        sum += gray(src[row + x])
                        count++
                        x += 2
                    }
                    y += 2
                }
                // When the 8-cell minimum stretches a very thin image, some cells fall past its
                // edge, get no samples and read as 0.
                raw[gy * gw + gx] = if (count > 0) sum.toFloat() / count else 0f
            }
        }
        val blurred = boxBlur(raw, gw, gh, 2)
        val hist = IntArray(256)
        for (v in blurred) hist[v.toInt().coerceIn(0, 255)]++
        val thr = otsu(hist, blurred.size)
        val mask = BooleanArray(raw.size) { blurred[it] > thr }
        // Two erosions drop thin bright bridges and specks, two dilations
        // grow the page back.
        val opened = dilate(erode(erode(mask, gw, gh), gw, gh), gw, gh)
        val mask0 = dilate(opened, gw, gh)
        // Label 4-connected components, keeping each one's size.
        val comp = IntArray(mask0.size)
        // Each cell is enqueued at most once because it is labelled when queued, so the grid size
        // bounds the queue.
        val queue = IntArray(mask0.size)
        val sizes = ArrayList<Int>()
        for (i0 in mask0.indices) {
            if (!mask0[i0] || comp[i0] != 0) continue
            // Ids start at 1 so that 0 means unlabelled. This is why the corner scan compares
            // comp[i] - 1 with best.
            val id = sizes.size + 1
            var head = 0
            var tail = 0
            queue[tail++] = i0
            comp[i0] = id
            var size = 0
            while (head < tail) {
                val i = queue[head++]
                size++
                val x = i % gw
                val y = i / gw
                if (x > 0 && mask0[i - 1] && comp[i - 1] == 0) {
                    comp[i - 1] = id
                    queue[tail++] = i - 1
                }
                if (x < gw - 1 && mask0[i + 1] && comp[i + 1] == 0) {
                    comp[i + 1] = id
                    queue[tail++] = i + 1
                }
                if (y > 0 && mask0[i - gw] && comp[i - gw] == 0) {
                    comp[i - gw] = id
                    queue[tail++] = i - gw
                }
                if (y < gh - 1 && mask0[i + gw] && comp[i + gw] == 0) {
                    comp[i + gw] = id
                    queue[tail++] = i + gw
                }
            }
            sizes.add(size)
        }
        // The largest component is the page; it must cover at least 20% of the grid.
        val best = sizes.indices.maxByOrNull { sizes[it] } ?: return null
        if (sizes[best] < gw * 0.2 * gh) return null

        // Extreme cells of the page: min/max of x+y and x-y.
        val corners = IntArray(8)
        var maxDiff = Int.MIN_VALUE
        var minSum = Int.MAX_VALUE
        var minDiff = Int.MAX_VALUE
        var maxSum = Int.MIN_VALUE
        for (i in mask0.indices) {
            if (comp[i] - 1 != best) continue
            val x = i % gw
            val y = i / gw
            val sum = x + y
            val diff = x - y
            if (sum < minSum) { corners[0] = x; corners[1] = y; minSum = sum }
            if (diff > maxDiff) { corners[2] = x; corners[3] = y; maxDiff = diff }
            if (sum > maxSum) { corners[4] = x; corners[5] = y; maxSum = sum }
            if (diff < minDiff) { corners[6] = x; corners[7] = y; minDiff = diff }
        }
        // Dividing by s maps each cell's index back to source pixels.
        val v = Array(4) { k -> doubleArrayOf(corners[k * 2] / s, corners[k * 2 + 1] / s) }
        // Reject quads that cover too little of the frame or have a near-degenerate side.
        if (abs(shoelace(v)) < w.toDouble() * 0.2 * h) return null
        val mindim = min(w, h)
        // Every side must be at least 15% of the image's shorter dimension.
        for (k in 0 until 4) if (hypot(v[k][0] - v[(k + 1) % 4][0], v[k][1] - v[(k + 1) % 4][1]) < mindim * 0.15) return null
        return v
    }

    /** Signed area of the quad (shoelace formula). */
    private fun shoelace(q: Array<DoubleArray>): Double {
        var a = 0.0
        for (k in 0 until 4) {
            a += q[k][0] * q[(k + 1) % 4][1] - q[(k + 1) % 4][0] * q[k][1]
        }
        return a / 2
    }

    private fun otsu(hist: IntArray, total: Int): Int {
        var sum = 0.0
        for (i in 0..255) sum += i.toDouble() * hist[i]
        var wB = 0.0
        var sB = 0.0
        var best = 0.0
        var thr = 0
        for (i in 0..255) {
            wB += hist[i]
            // Leading empty bins are skipped, and the loop stops once nothing remains above the
            // split.
            if (wB == 0.0) continue
            val wF = total - wB
            if (wF == 0.0) break
            sB += i.toDouble() * hist[i]
            val mB = sB / wB
            val mF = (sum - sB) / wF
            val between = wB * wF * (mB - mF) * (mB - mF)
            if (between > best) {
                best = between
                thr = i
            }
        }
        return thr
    }

    /** Separable box blur. */
    private fun boxBlur(src: FloatArray, w: Int, h: Int, radius: Int): FloatArray {
        val tmp = FloatArray(src.size)
        val out = FloatArray(src.size)
        for (y in 0 until h) {
            val row = y * w
            for (x in 0 until w) {
                var sum = 0f
                var n = 0
                for (dx in -radius..radius) {
                    val xx = x + dx
                    if (xx in 0 until w) {
                        sum += src[row + xx]
                        n++
                    }
                }
                // Only in-range neighbours are averaged, so border values are not pulled toward
                // zero.
                tmp[row + x] = sum / n
            }
        }
        for (x in 0 until w) {
            for (y in 0 until h) {
                var sum = 0f
                var n = 0
                for (dy in -radius..radius) {
                    val yy = y + dy
                    if (yy in 0 until h) {
                        sum += tmp[yy * w + x]
                        n++
                    }
                }
                out[y * w + x] = sum / n
            }
        }
        return out
    }

    private fun erode(m: BooleanArray, w: Int, h: Int): BooleanArray {
        val o = BooleanArray(m.size)
        // The outer ring of cells is always cleared. Only the following dilations can refill it,
        // by one cell each.
        for (y in 1 until h - 1) {
            val r = y * w
            for (x in 1 until w - 1) {
                o[r + x] = m[r + x] && m[r + x - 1] && m[r + x + 1] &&
                    m[r + x - w] && m[r + x + w]
            }
        }
        return o
    }

    private fun dilate(m: BooleanArray, w: Int, h: Int): BooleanArray {
        val o = BooleanArray(m.size)
        for (y in 0 until h) {
            val r = y * w
            for (x in 0 until w) {
                o[r + x] = m[r + x] ||
                    (x > 0 && m[r + x - 1]) || (x < w - 1 && m[r + x + 1]) ||
                    (y > 0 && m[r + x - w]) || (y < h - 1 && m[r + x + w])
            }
        }
        return o
    }

    // 4-point direct linear transform: maps each output corner
    // back to the source quad. Gauss–Jordan on (8x9).
    private fun homography(
        q: Array<DoubleArray>, ow: Double, oh: Double,
    ): DoubleArray {
        val dx = doubleArrayOf(0.0, ow, ow, 0.0)
        val dy = doubleArrayOf(0.0, 0.0, oh, oh)
        val a = Array(8) { DoubleArray(9) }
        for (k in 0 until 4) {
            val u = dx[k]
            val v = dy[k]
            val x = q[k][0]
            val y = q[k][1]
            // Two equations per corner pair, with the last coefficient fixed at 1, so eight
            // unknowns remain.
            a[2 * k] = doubleArrayOf(u, v, 1.0, 0.0, 0.0, 0.0, -u * x, -v * x, x)
            a[2 * k + 1] = doubleArrayOf(0.0, 0.0, 0.0, u, v, 1.0, -u * y, -v * y, y)
        }
        for (col in 0 until 8) {
            var pivot = col
            // Partial pivoting picks the largest entry in the column. Rows are swapped by
            // exchanging array references.
            for (r in col + 1 until 8) if (abs(a[r][col]) > abs(a[pivot][col])) pivot = r
            val tmp = a[col]
            a[col] = a[pivot]
            a[pivot] = tmp
            for (r in 0 until 8) {
                if (r == col) continue
                val f = a[r][col] / a[col][col]
                for (c in col until 9) a[r][c] -= f * a[col][c]
            }
        }
        // After Gauss–Jordan only the diagonal is left in the first eight columns, so each unknown
        // is its right-hand side over its pivot.
        return DoubleArray(9) { if (it < 8) a[it][8] / a[it][it] else 1.0 }
    }

    /**
     * Perspective-corrects the quad into an upright rectangle whose sides
     * follow the longer of each pair of opposite edges, capped at maxSide,
     * using bilinear sampling.
     */
    private fun warp(
        src: IntArray, w: Int, h: Int, quad: Array<DoubleArray>, maxSide: Int,
    ): Triple<IntArray, Int, Int> {
        fun d(i: Int, j: Int) = hypot(quad[j][0] - quad[i][0], quad[j][1] - quad[i][1])

        val rawL = max(d(0, 1), d(3, 2))
        val rawH = max(d(0, 3), d(1, 2))
        // Shrinks so the longer side fits maxSide and never enlarges. For example, sides 3000×2000
        // with maxSide 2000 give fit 0.667 and an output of 2000×1333.
        val fit = min(1.0, maxSide / max(rawL, rawH))
        val ow = max(16, (rawL * fit).toInt())
        val oh = max(16, (rawH * fit).toInt())

        // Pull each corner 1.2% toward the centroid so no background border
        // slips into the output.
        var cx = 0.0
        for (p in quad) cx += p[0]
        cx /= 4
        var cy = 0.0
        for (p in quad) cy += p[1]
        cy /= 4
        val q2 = Array(4) { i ->
            doubleArrayOf(
                quad[i][0] + (cx - quad[i][0]) * 0.012,
                quad[i][1] + (cy - quad[i][1]) * 0.012,
            )
        }
        val t = homography(q2, ow.toDouble(), oh.toDouble())
        val out = IntArray(ow * oh)
        for (y in 0 until oh) {
            for (x in 0 until ow) {
                // Projective divide. The homography maps output coordinates to source coordinates,
                // so every output pixel gets a sample.
                val den = t[6] * x + t[7] * y + 1.0
                val sx = (t[0] * x + t[1] * y + t[2]) / den
                val sy = (t[3] * x + t[4] * y + t[5]) / den
                // Clamping to w - 1.001 keeps x0 + 1 and y0 + 1 inside the image for the bilinear
                // neighbours.
                val cxs = min(w - 1.001, max(0.0, sx))
                val cys = min(h - 1.001, max(0.0, sy))
                val x0 = cxs.toInt()
                val y0 = cys.toInt()
                val fx = (cxs - x0).toFloat()
                val fy = (cys - y0).toFloat()
                val p00 = src[y0 * w + x0]
                val p10 = src[y0 * w + x0 + 1]
                val p01 = src[(y0 + 1) * w + x0]
                val p11 = src[(y0 + 1) * w + x0 + 1]
                // Alpha is forced opaque. The loop fills R, G and B at shifts 16, 8 and 0.
                var px = 0xFF000000.toInt()
                var sh = 16
                while (sh >= 0) {
                    val c00 = (p00 ushr sh) and 0xFF
                    val c10 = (p10 ushr sh) and 0xFF
                    val c01 = (p01 ushr sh) and 0xFF
                    val c11 = (p11 ushr sh) and 0xFF
                    val top = c00 * (1 - fx) + c10 * fx
                    val bot = c01 * (1 - fx) + c11 * fx
                    val c = (top * (1 - fy) + bot * fy + 0.5f).toInt().coerceIn(0, 255)
                    px = px or (c shl sh)
                    sh -= 8
                }
                out[y * ow + x] = px
            }
        }
        return Triple(out, ow, oh)
    }

    /**
     * Flattens uneven lighting: estimates the local paper brightness on a
     * coarse grid and scales every pixel so that paper maps to white, then
     * applies a gamma curve that deepens the print.
     */
    fun normalize(px: IntArray, w: Int, h: Int) {
        // Estimate the local paper level on a coarse grid, then bilinearly
        // interpolate it per pixel. The level is where the brightest 10% of
        // a block begins, so ordinary text does not darken its own
        // background reference.
        val block = max(16, min(w, h) / 24)
        val gw = max(1, w / block)
        val gh = max(1, h / block)
        val raw = FloatArray(gw * gh)
        val hist = IntArray(256)
        for (by in 0 until gh) {
            for (bx in 0 until gw) {
                hist.fill(0)
                // The last block in each row and column takes the remainder, so every pixel lies
                // in some block.
                val y1 = if (by == gh - 1) h else (by + 1) * block
                val x1 = if (bx == gw - 1) w else (bx + 1) * block
                var n = 0
                var y = by * block
                while (y < y1) {
                    var x = bx * block
                    while (x < x1) {
                        hist[gray(px[y * w + x])]++
                        n++
                        x += 2
                    }
                    y += 2
                }
                // The scan runs down from 255 until 10% of the samples are seen. With fewer than
                // 10 samples, stop is below 1 and the level stays 255. The level never goes below
                // 0 because the loop ends at i = 0.
                val stop = n * 0.10
                var seen = 0
                var i = 255
                while (i > 0) {
                    seen += hist[i]
                    if (seen >= stop) break
                    i--
                }
                raw[by * gw + bx] = i.toFloat()
            }
        }
        val bright = boxBlur(raw, gw, gh, 1)

        // Floor of 70 bounds the gain at 1024/70 ≈ 14.6, so dark regions are not blown up to
        // white.
        fun white(v: Float) = max(70f, v)

        // Maps a scaled channel value (1024 = local paper level) to output:
        // values from 94% of paper level up clip to white, then a 1.25 gamma.
        val lut = IntArray(1025)
        for (v in lut.indices) {
            val x = v / 1024f / 0.94f
            lut[v] = (x.coerceIn(0f, 1f).toDouble().pow(1.25).toFloat() * 255f + 0.5f).toInt()
        }
        for (y in 0 until h) {
            // Grid values sit at block centres, hence the half-block offset. Clamping holds pixels
            // past the outer centres at the edge values.
            val sy = ((y - block / 2f) / block).coerceIn(0f, (gh - 1).toFloat())
            val y0 = sy.toInt()
            val y1 = min(gh - 1, y0 + 1)
            val fy = sy - y0
            for (x in 0 until w) {
                val sx = ((x - block / 2f) / block).coerceIn(0f, (gw - 1).toFloat())
                val x0 = sx.toInt()
                val x1 = min(gw - 1, x0 + 1)
                val fx = sx - x0
                val top = bright[y0 * gw + x0] * (1 - fx) + bright[y0 * gw + x1] * fx
                val bot = bright[y1 * gw + x0] * (1 - fx) + bright[y1 * gw + x1] * fx
                val whiteY = white(top * (1 - fy) + bot * fy)
                // Scale so the local paper level maps to 1024.
                val scale = 1024f / whiteY
                val idx = y * w + x
                val c = px[idx]
                val r = lut[((c ushr 16) and 0xFF).let { min(1024, (it * scale).toInt()) }]
                val g = lut[((c ushr 8) and 0xFF).let { min(1024, (it * scale).toInt()) }]
                val b = lut[(c and 0xFF).let { min(1024, (it * scale).toInt()) }]
                px[idx] = 0xFF000000.toInt() or (r shl 16) or (g shl 8) or b
            }
        }
    }

    private fun gray(c: Int): Int {
        val r = (c ushr 16) and 0xFF
        val g = (c ushr 8) and 0xFF
        val b = c and 0xFF
        // The weights 77, 150 and 29 sum to 256, so the shift gives a weighted average in 0..255;
        // pure white gives 255*256 >> 8 = 255.
        return (r * 77 + g * 150 + b * 29) shr 8
    }
}

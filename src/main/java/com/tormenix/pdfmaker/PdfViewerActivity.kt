package com.tormenix.pdfmaker

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.util.Log
import android.util.LruCache
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormenix.pdfmaker.databinding.ActivityPdfViewerBinding
import java.io.File
import java.util.concurrent.Executors

/** PDF viewer built on the native PdfRenderer.
 *
 *  ONE vertical RecyclerView is the page scroller. A HorizontalScrollView wraps it only
 *  for horizontal overflow: rvPages' width is pinned to the HorizontalScrollView's width
 *  times the zoom factor, so zoom makes rvPages wider than the viewport and lets it pan
 *  horizontally.
 */
class PdfViewerActivity : BaseActivity() {

    companion object {
        /** Test seam: when non-null, load() uses this PageSource directly.
         *  null in production (the real openFileDescriptor path runs). */
        @JvmStatic
        var testSource: PageSource? = null

        fun open(ctx: Context, uri: Uri, name: String?) {
            ctx.startActivity(
                Intent(ctx, PdfViewerActivity::class.java).apply {
                    action = Intent.ACTION_VIEW
                    data = uri
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // When no name is passed, onCreate falls back to queryName.
                    if (name != null) putExtra("name", name)
                }
            )
        }
    }

    private lateinit var b: ActivityPdfViewerBinding
    private val io = Executors.newSingleThreadExecutor()

    private var renderer: PdfRenderer? = null
    private var pfd: ParcelFileDescriptor? = null
    private var tempCopy: File? = null
    private lateinit var adapter: PageAdapter
    private var sizes: List<Pair<Int, Int>> = emptyList()

    private var src: PageSource? = null
    private var closed = false
    private var srcUri: Uri? = null

    private var zoom = 1f
    private var zoomIdx = 0
    private val zoomSteps = floatArrayOf(1f, 1.5f, 2f, 3f)
    private var lastW = 0
    private var boundW = 0

    /** Rendered pages keyed by "page:width", bounded by byte size (48 MB). */
    private val cache = object : LruCache<String, Bitmap>(48 * 1024 * 1024) {
        // The cache is measured in bytes. A 1578x2042 ARGB_8888 page is about 12.9 MB, so roughly
        // three pages of that size fit.
        override fun sizeOf(k: String, v: Bitmap) = v.byteCount
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityPdfViewerBinding.inflate(layoutInflater)
        setContentView(b.root)

        b.btnBack.setOnClickListener { finish() }

        val uri = intent?.data
        if (uri == null) {
            fail(R.string.viewer_error)
            return
        }
        srcUri = uri
        b.tvName.text = intent.getStringExtra("name") ?: queryName(uri) ?: "PDF"

        adapter = PageAdapter()
        b.rvPages.layoutManager = LinearLayoutManager(this)
        b.rvPages.adapter = adapter
        b.rvPages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) = updatePage()
        })
        // Re-bind after layout changes (zoom OR rotation) when the width the pages were
        // bound at no longer matches the zoomed viewport width. Without pages nothing is bound,
        // and each re-bind would only lay out again and post the next one.
        b.rvPages.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            if (lastW > 0 && sizes.isNotEmpty() && boundW != (lastW * zoom).toInt()) {
                // Posted so the re-bind runs after the current layout pass instead of during it.
                v.post { adapter.notifyDataSetChanged() }
            }
        }

        b.btnZoomIn.setOnClickListener { setZoom(zoomIdx + 1) }
        b.btnZoomOut.setOnClickListener { setZoom(zoomIdx - 1) }
        b.btnShare.setOnClickListener { share() }

        // Track the HorizontalScrollView's real viewport width and keep rvPages' width in
        // sync with it (see class doc comment).
        b.hscroll.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            val w = v.width
            // React only to a real width change, so the requestLayout in applyWidth doesn't
            // re-apply on every pass.
            if (w > 0 && w != lastW) {
                lastW = w
                applyWidth()
            }
        }

        // Loading runs on io, the same single thread that later serializes all rendering.
        io.execute { load(uri) }
    }

    /** content:// URI's real display name (best-effort); falls back to the URI's last path segment. */
    private fun queryName(uri: Uri): String? = try {
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
    } catch (e: Exception) {
        null
    } ?: uri.lastPathSegment

    private fun fail(res: Int) {
        b.tvStatus.setText(res)
        b.tvStatus.visibility = View.VISIBLE
    }

    private fun load(uri: Uri) {
        try {
            // Test seam: use an injected page source and skip real I/O — null in production.
            testSource?.let { ts ->
                src = ts
                sizes = (0 until ts.count).map { ts.size(it) }
                runOnUiThread {
                    adapter.notifyDataSetChanged()
                    updatePage()
                }
                return
            }
            var pfdRef: ParcelFileDescriptor? = null
            // If opening directly fails, fall back to a cache copy. A null descriptor hits the !!
            // and takes the same fallback.
            val pdf = try {
                pfdRef = contentResolver.openFileDescriptor(uri, "r")
                PdfRenderer(pfdRef!!)
            } catch (se: SecurityException) {
                // Password-protected PDFs throw SecurityException: close the fd, report them as locked.
                try { pfdRef?.close() } catch (x: Exception) {}
                throw se
            } catch (e: Exception) {
                // Opening directly failed: close the fd, copy to a cache file, reopen.
                try { pfdRef?.close() } catch (x: Exception) {}
                // nanoTime gives each open its own temp file name.
                val tmp = File(cacheDir, "view-${System.nanoTime()}.pdf")
                contentResolver.openInputStream(uri)!!.use { inp ->
                    tmp.outputStream().use { out -> inp.copyTo(out) }
                }
                // Kept so onDestroy can delete the copy.
                tempCopy = tmp
                pfdRef = ParcelFileDescriptor.open(tmp, ParcelFileDescriptor.MODE_READ_ONLY)
                // Kept before the renderer opens it, so onDestroy also closes it when the copy is locked.
                pfd = pfdRef
                PdfRenderer(pfdRef!!)
            }
            val n = pdf.pageCount
            val sz = ArrayList<Pair<Int, Int>>(n)
            for (i in 0 until n) {
                pdf.openPage(i).use { p -> sz.add(p.width to p.height) }
            }
            pfd = pfdRef
            renderer = pdf
            sizes = sz
            src = object : PageSource {
                override val count: Int = n
                override fun size(i: Int): Pair<Int, Int> = sz[i]
                override fun draw(i: Int, bmp: Bitmap) {
                    // Renderer serialized by the same io thread as all other calls.
                    pdf.openPage(i).use { p -> p.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY) }
                }
                override fun close() {}
            }
            runOnUiThread {
                // The activity may have been destroyed while the file loaded.
                if (closed) return@runOnUiThread
                adapter.notifyDataSetChanged()
                updatePage()
                if (n == 0) fail(R.string.viewer_error)
            }
        } catch (e: SecurityException) {
            runOnUiThread { fail(R.string.viewer_locked) }
        } catch (e: Exception) {
            Log.e("Lamha", "load failed", e)
            runOnUiThread { fail(R.string.viewer_error) }
        }
    }

    /** The width pages are bound at: the HorizontalScrollView's real viewport width
     *  (tracked via a layout-change listener above; before the first layout, the
     *  displayMetrics width is used). */
    private fun baseWidth(): Int = if (lastW <= 0) resources.displayMetrics.widthPixels else lastW

    /** Pin rvPages to a zoom-scaled width (in px) so zooming makes the horizontal
     *  scroll range exceed the viewport. At zoom 1 this equals the viewport width. */
    private fun applyWidth() {
        b.rvPages.layoutParams = b.rvPages.layoutParams.apply {
            // For example, 1080px at zoom 2 pins rvPages to 2160px.
            width = (baseWidth() * zoom).toInt()
        }
        b.rvPages.requestLayout()
        b.rvPages.post { adapter.notifyDataSetChanged() } // pages re-bind at the new width
    }

    private fun setZoom(idx: Int) {
        val i = idx.coerceIn(0, zoomSteps.size - 1)
        // Clamped at both ends. An unchanged step skips the re-layout and re-bind.
        if (i == zoomIdx) return
        zoomIdx = i
        zoom = zoomSteps[i]
        applyWidth()
    }

    private fun updatePage() {
        val lm = b.rvPages.layoutManager as LinearLayoutManager
        // NO_POSITION (-1) on an empty list is clamped to 0.
        val first = lm.findFirstVisibleItemPosition().coerceAtLeast(0)
        if (sizes.isNotEmpty()) b.tvPage.text = getString(R.string.viewer_page_of, first + 1, sizes.size)
    }

    private fun share() {
        val u = srcUri ?: return
        startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).apply {
                    type = "application/pdf"
                    putExtra(Intent.EXTRA_STREAM, u)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                },
                null
            )
        )
    }

    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    private fun render(pos: Int, w: Int, h: Int): Bitmap? = try {
        val s = src
        if (s == null) {
            null
        } else {
            // Pre-fill white, since areas the page doesn't paint would otherwise stay transparent.
            val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            bmp.eraseColor(Color.WHITE)
            // This holds the same lock as the close task in onDestroy. Checking closed inside the
            // lock means draw never runs on a closed renderer.
            synchronized(this) {
                if (closed) return null
                s.draw(pos, bmp)
            }
            // The key includes the width, so bitmaps from another zoom level or rotation are never
            // reused at the wrong size.
            cache.put("$pos:$w", bmp)
            bmp
        }
    } catch (t: Throwable) {
        null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set before queuing the close, so render jobs still waiting in the queue return early.
        closed = true
        // The close runs on io, so it is queued behind any pending renders that use the renderer.
        io.execute {
            synchronized(this) {
                try { renderer?.close() } catch (e: Exception) {}
                try { pfd?.close() } catch (e: Exception) {}
                tempCopy?.delete()
            }
        }
        io.shutdown()
    }

    inner class PageAdapter : RecyclerView.Adapter<PageAdapter.VH>() {

        inner class VH(val img: ImageView) : RecyclerView.ViewHolder(img) {
            var tag: String? = null
        }

        override fun getItemCount() = sizes.size

        override fun onCreateViewHolder(parent: ViewGroup, vt: Int): VH {
            val img = ImageView(parent.context)
            img.setBackgroundColor(Color.WHITE)
            img.adjustViewBounds = false
            // The bitmap is rendered at exactly the view's size, and FIT_XY keeps it filling the
            // view.
            img.scaleType = ImageView.ScaleType.FIT_XY
            return VH(img)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val (pw, ph) = sizes[position]
            // Page width is the zoomed viewport minus 8dp side margins. For example, 1080px at
            // zoom 1.5 and density 2.625 gives 1620 - 42 = 1578px. A 612x792 page then gets h =
            // 1578 * 792 / 612 = 2042px.
            val w = ((baseWidth() * zoom).toInt() - dp(8) * 2).coerceAtLeast(1)
            val h = (w.toFloat() * ph / pw).toInt().coerceAtLeast(1)
            holder.img.layoutParams = RecyclerView.LayoutParams(w, h).apply { setMargins(dp(8), dp(4), dp(8), dp(4)) }
            // This records the full zoomed width the pages were bound at. The rvPages layout
            // listener compares it with lastW * zoom and re-binds on a mismatch.
            boundW = dp(8) * 2 + w
            val key = "$position:$w"
            holder.tag = key
            val hit = cache[key]
            if (hit != null) {
                holder.img.setImageBitmap(hit)
                return
            }
            // Clear the recycled view's old bitmap while this page renders.
            holder.img.setImageDrawable(null)
            io.execute {
                if (closed) return@execute // Destroyed while queued: don't post garbage.
                // Check the cache again, because an earlier queued job may already have rendered
                // this key.
                val bmp = cache[key] ?: render(position, w, h) ?: return@execute
                runOnUiThread {
                    // The holder may have been recycled for another page while this job ran. Only
                    // the still-matching key is shown.
                    if (holder.tag == key) holder.img.setImageBitmap(bmp)
                }
            }
        }
    }
}
